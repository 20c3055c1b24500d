/**
 * Counts the canvas's progress from 0 up to the score, one step at a time with a short pause and
 * a redraw after each, until it is there or stopRequested is set.
 */
public final class ProgressTask implements Runnable {
    private static final int STEP_MILLIS = 20;
    public volatile boolean stopRequested = false;
    private MainCanvas canvas;
    private int score;

    public ProgressTask(MainCanvas canvas, int score) {
        this.canvas = canvas;
        this.score = score;
    }

    public void run() {
        for (int i = 0; i <= this.score && !this.stopRequested; i++) {
            MainCanvas.setProgress(this.canvas, i);
            MainCanvas.redraw(this.canvas);
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }
}
