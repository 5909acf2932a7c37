/*
 * Intent action strings for starting and stopping the foreground service, plus its notification
 * id.
 */
package at.metr.app;

public class Constants {
    public interface ACTION {
        String STARTFOREGROUND_ACTION = "at.metr.foregroundservice.action.start";
        String STOPFOREGROUND_ACTION = "at.metr.foregroundservice.action.stop";
    }

    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }
}
