// Stand-in for the chinaj base library (not served by any registry): a tagged event bus. A subscriber
// receives, on the main thread, the values sent under its tag that are of its type, until unregistered.
package com.chinaj.library.messager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private static final RxBus DEFAULT = new RxBus();
    private final Subject<Object[]> bus = PublishSubject.<Object[]>create().toSerialized();
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public synchronized <T> void register(Object subscriber, String tag, Class<T> type, Consumer<T> consumer) {
        CompositeDisposable disposables = subscriptions.get(subscriber);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            subscriptions.put(subscriber, disposables);
        }
        disposables.add(bus.filter(event -> tag.equals(event[0]) && type.isInstance(event[1]))
                .map(event -> type.cast(event[1]))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, Throwable::printStackTrace));
    }

    public void send(Object value, String tag) {
        bus.onNext(new Object[]{tag, value});
    }

    public synchronized void unregister(Object subscriber) {
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
