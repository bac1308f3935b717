/*
 * A single, lazily created router passes lifecycle-style events (back, resume, pause) into a chain
 * of handlers. setHandlers links each handler to the next one in list order, and dispatch gives
 * every event only to the first handler; moving along the chain is up to the handlers. setHandlers
 * must run before dispatch or clearHandlers.
 */
package cn.garmevio.video.videoFilter;

import java.util.List;

/*
单例模式
事件交给链中的第一个处理单元，各处理单元依次连接到下一个处理单元
*/

public class EventRouter {

    public enum Event {
        OnBack, OnResume, OnPause
    }

    public interface ChainHandler {
        boolean handle(Event event);

        void setNextChain(ChainHandler next);
    }

    private List<ChainHandler> handlers;

    private static volatile EventRouter instance;

    private EventRouter() {
    }

    public static EventRouter getInstance() {
        EventRouter router = instance;
        if (router == null) {
            synchronized (EventRouter.class) {
                router = instance;
                if (router == null) {
                    // This is double-checked locking: the volatile field makes sure other threads
                    // see the instance only after it is fully built.
                    instance = router = new EventRouter();
                }
            }
        }
        return router;
    }

    public void clearHandlers() {
        handlers.clear();
    }

    public void dispatch(Event event) {
        handlers.get(0).handle(event);
    }

    public void setHandlers(List<ChainHandler> handlers) {
        this.handlers = handlers;
        if (handlers == null) {
            return;
        }
        for (int i = 0; i < this.handlers.size(); i++) {
            ChainHandler next = this.handlers.get(i);
            if(i < this.handlers.size() - 1){
                next.setNextChain(this.handlers.get(i + 1));
            }
        }
    }
}
