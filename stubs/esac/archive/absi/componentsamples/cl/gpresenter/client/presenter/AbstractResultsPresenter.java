/*
 * Stand-in for the outside presenter library's AbstractResultsPresenter: only the members that
 * gtable calls.
 */
package esac.archive.absi.componentsamples.cl.gpresenter.client.presenter;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.ui.Widget;

/**
 * A presenter of results: execute() binds the view's handlers, then fetches the data. Loading
 * events go out on the event bus.
 */
public abstract class AbstractResultsPresenter {

    public interface View {
        Widget asWidget();
    }

    /** Fired on the event bus when a load of results starts and when it finishes. */
    public static class LoadingEvent extends GwtEvent<LoadingEvent.Handler> {

        public interface Handler extends EventHandler {
            void onLoading(LoadingEvent event);
        }

        public static final Type<Handler> TYPE = new Type<Handler>();

        private final boolean finished;

        LoadingEvent(boolean finished) {
            this.finished = finished;
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        public Type<Handler> getAssociatedType() {
            return TYPE;
        }

        @Override
        protected void dispatch(Handler handler) {
            handler.onLoading(this);
        }
    }

    private final HandlerManager eventBus;

    public AbstractResultsPresenter(HandlerManager eventBus, View view) {
        this.eventBus = eventBus;
    }

    public abstract void bind();

    public abstract void fetchData();

    public void execute() {
        bind();
        fetchData();
    }

    protected void fireLoadingStartedEvent() {
        eventBus.fireEvent(new LoadingEvent(false));
    }

    protected void fireLoadingFinishedEvent() {
        eventBus.fireEvent(new LoadingEvent(true));
    }
}
