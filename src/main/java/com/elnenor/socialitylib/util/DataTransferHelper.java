/*
 * Process-wide holder for handing objects between screens through a CustomStack: setData, getData
 * and clearData call its put, get and pop. releaseAll empties the stack and drops the singleton,
 * so the next getInstance builds a fresh one.
 */
package com.elnenor.socialitylib.util;

public class DataTransferHelper<T> {

    private static DataTransferHelper sHelper;
    private CustomStack<T> mStack = new CustomStack<>();

    public static DataTransferHelper getInstance() {
        if (sHelper == null)
            sHelper = new DataTransferHelper();
        return sHelper;
    }

    public void setData(T object) {
        mStack.put(object);
    }

    public T getData() {
        return mStack.get();
    }

    public void clearData() {
        mStack.pop();
    }

    public void releaseAll() {
        sHelper = null;
        mStack.clear();
    }
}
