package app.billing2;

/**
 * The current step of the login machine in LoginSession, and whether this is the first run.
 */
public class LoginStep {
    public boolean firstRun = false;
    private int step = 0;

    public LoginStep() {
    }

    public int getStep() {
        return step;
    }

    public void next() {
        step++;
    }

    public void reset() {
        step = 0;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
