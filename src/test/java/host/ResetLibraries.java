/*
 * Before each test's Application is set up, puts ARouter, SPUtils and EventBus back to their
 * unstarted state by reflection. It clears both ARouter init flags and its route warehouse,
 * empties SPUtils' cache of instances, and drops EventBus's default instance. A field or method
 * missing under these names fails setup with IllegalStateException.
 */
package host;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric makes a new Application for each test but keeps static state: this resets the
 * libraries' singletons first, as a fresh process would have them.
 */
public class ResetLibraries implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // The facade and its internal class each keep their own hasInit flag, so both are
            // cleared.
            staticField(ARouter.class, "hasInit").set(null, false);
            staticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit").set(null, false);
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            ((Map<?, ?>) staticField(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
            staticField(EventBus.class, "defaultInstance").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * getDeclaredField finds fields of this exact class only, not its superclasses; setAccessible
     * lets private static fields be read and set.
     */
    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
