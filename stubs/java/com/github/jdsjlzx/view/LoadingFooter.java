// Stand-in for the LRecyclerView library (com.github.jdsjlzx), written from its callers.
package com.github.jdsjlzx.view;

public class LoadingFooter {
    public enum State {
        Normal, Loading, NoMore, NetWorkError
    }
}
