// Stand-in for androidx.lifecycle.MutableLiveData under its R8 name, handing on to the real one: d() = getValue,
// i(..) = removeObserver.
package androidx.lifecycle;

public class e0_2<T> extends MutableLiveData<T> {
    public T d() {
        return getValue();
    }

    public void i(Observer<? super T> observer) {
        removeObserver(observer);
    }
}
