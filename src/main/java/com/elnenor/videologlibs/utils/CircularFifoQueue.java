/*
 * Keeps at most maxSize elements in an ArrayDeque, with every access synchronized on the instance.
 */
package com.elnenor.videologlibs.utils;

import java.util.ArrayDeque;

/**
 * 定长的先进先出队列：满了再放入时，最早的元素被挤掉
 */
public class CircularFifoQueue<E> {

    private final ArrayDeque<E> elements;
    private final int maxSize;

    public CircularFifoQueue(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize must be positive");
        }
        this.maxSize = maxSize;
        this.elements = new ArrayDeque<>(maxSize);
    }

    public synchronized boolean offer(E element) {
        // Null is rejected, since ArrayDeque can't hold it.
        if (element == null) {
            throw new NullPointerException();
        }
        // When full, the oldest element is dropped before adding, e.g. maxSize 2 after offering a,
        // b, c holds b then c.
        if (elements.size() == maxSize) {
            elements.pollFirst();
        }
        return elements.offerLast(element);
    }

    public synchronized E poll() {
        return elements.pollFirst();
    }

    public synchronized int size() {
        return elements.size();
    }
}
