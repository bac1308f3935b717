/*
 * Declares an empty abstract generic subclass of RxJava's Observable that adds no members.
 */
package io.reactivex.z;

import io.reactivex.Observable;

public abstract class a<T> extends Observable<T> {

}
