package io.reactivex.z;

import io.reactivex.e_2;

public abstract class a<T> extends e_2<T> {

}
