/*
 * Message types posted on the EventBus. Three carry no data and act only as signals; the others
 * each wrap one immutable string. In the code here, GoogleFitManager posts
 * GoogleFitDisconnectedEvent and VideoDownloader posts VideoDownloadedEvent.
 */
package co.galtemex.galtemex.common;

public class Events {

    public static class GoogleFitDisconnectedEvent {
    }

    public static class OnTimerFinishEvent {
    }

    public static class EmptyEvent {
    }

    public static class OnTimerStartEvent {

        private final String value;

        public OnTimerStartEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    public static class OnTimerTickEvent {

        private final String value;

        public OnTimerTickEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    public static class VideoDownloadedEvent {

        /**
         * VideoDownloader fills this from workout.getId(), so it carries a workout id.
         */
        private final String exerciseId;

        public VideoDownloadedEvent(String exerciseId) {
            this.exerciseId = exerciseId;
        }

        public String getExerciseId() {
            return exerciseId;
        }

    }

}
