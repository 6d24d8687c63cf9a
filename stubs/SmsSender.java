/**
 * STAND-IN for the phone's SMS billing service, which cannot be had here. It sends nothing and
 * answers unpaid: every send reports failure to GameScreen.showSmsResult. Only a test's own call
 * to setPaidForTest may make it answer paid.
 */
public class SmsSender {
    private static SmsSender instance;
    private boolean paid;

    static SmsSender getInstance() {
        if (instance == null) {
            instance = new SmsSender();
        }
        return instance;
    }

    static void setPaidForTest(boolean paid) {
        getInstance().paid = paid;
    }

    void send(int messages) {
        GameScreen.showSmsResult(paid);
    }
}
