package com.torrebex.android.enginewrapper.workoutengine;

/**
 * One user audio-stats setting for the plan engine. Type 1 speaks the selected stats every offset
 * seconds; type 2 speaks them each time the distance passes another offset distance units.
 * selected holds the stat flags (0x01 time, 0x02 distance, 0x04 heart rate, 0x08 current pace,
 * 0x10 current zone, 0x20 target zone, 0x40 calories, 0x80 split, 0x100 average pace, 0x200
 * average speed, 0x400 current speed).
 */
public class PromptConfig {

    public static final int TYPE_PERIODIC = 1;
    public static final int TYPE_DISTANCE = 2;

    private int type;
    private double offset;
    private int selected;

    public PromptConfig() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
