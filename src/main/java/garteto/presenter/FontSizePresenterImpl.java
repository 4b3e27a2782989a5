package garteto.presenter;

import java.util.ArrayList;
import java.util.List;

import com.prinotix.view.FontSizeListener;

import garteto.contract.FontSizePresenter;
import garteto.disposable.Disposable;
import garteto.mainthread.MainScheduler;
import garteto.rx.Emitter;
import garteto.rx.Observable;
import garteto.rx.ObservableOnSubscribe;
import garteto.rx.Observer;
import garteto.schedulers.IoScheduler;

public class FontSizePresenterImpl implements FontSizePresenter {
    public FontSizeListener view;

    public FontSizePresenterImpl(FontSizeListener view) {
        this.view = view;
    }

    @Override
    public void loadFontSizes() {
        // Built on the IO scheduler and handed to the view on the main thread.
        Observable.create(new ObservableOnSubscribe<List<Integer>>() {
            @Override
            public void subscribe(Emitter<List<Integer>> emitter) {
                List<Integer> sizes = new ArrayList<>();
                // Produces 24, 28, …, 128, which is 27 values; 130 itself is never reached.
                for (int i = 24; i <= 130; i += 4) {
                    sizes.add(Integer.valueOf(i));
                }
                emitter.onNext(sizes);
                emitter.onComplete();
            }
        }).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(new Observer<List<Integer>>() {
            @Override
            public void onComplete() {
            }

            // Errors are dropped, and the view receives no callback for them.
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(List<Integer> list) {
                FontSizePresenterImpl.this.view.setFontSizeDatas(list);
            }
        });
    }
}
