/*
 * Builds the list of font sizes on the IO scheduler and delivers it to the listener's
 * setFontSizeDatas on the main thread.
 */
package garteto.presenter;

import java.util.ArrayList;
import java.util.List;

import com.prinotix.view.FontSizeListener;

import garteto.contract.FontSizePresenter;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

public class FontSizePresenterImpl implements FontSizePresenter {
    /**
     * Public, and read only when the result arrives, so replacing it before then sends the list to
     * the new listener.
     */
    public FontSizeListener view;

    public FontSizePresenterImpl(FontSizeListener view) {
        this.view = view;
    }

    @Override
    public void loadFontSizes() {
        Observable.create(new ObservableOnSubscribe<List<Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Integer>> emitter) {
                List<Integer> sizes = new ArrayList<>();
                // Steps of 4 from 24 give 24, 28, and so on up to 128, which is 27 values; the
                // next step, 132, passes 130, so 130 itself is never in the list.
                for (int i = 24; i <= 130; i += 4) {
                    sizes.add(Integer.valueOf(i));
                }
                emitter.onNext(sizes);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Integer>>() {
            @Override
            public void onComplete() {
            }

            // Errors are ignored, and the listener then never receives a list.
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
