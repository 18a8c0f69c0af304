/*
 * Static tables of attribute resource ids, one int array per styled component, that a view or
 * drawable passes to obtainStyledAttributes or obtainAttributes before reading each value by its
 * slot. All tables are filled once in the static initializer. Every array lists its ids in
 * ascending order, and several ids appear in more than one table. Only the progress bar table has
 * named slot constants here.
 */
package com.lorletix.common.ocui;

public abstract class R$styleable {
    /**
     * Declared final with no initializer, so each array is assigned exactly once in the static
     * block below, during class initialization.
     */
    public final static int[] OCAnimatedGradientDrawable;
    public final static int[] OCButton;
    public final static int[] OCDropShadowDrawable;
    public final static int[] OCHitSlopLayout;
    public final static int[] OCInteractionOverlayDrawable;
    public final static int[] OCLink;
    public final static int[] OCPanelBackgroundDrawable;
    public final static int[] OCProgressBar;
    public final static int[] OCSpinner;
    public final static int[] OCTextInput;
    public final static int[] OCTextView;
    public final static int[] OCToggle;
    // Indices into OCProgressBar, each the position of its attribute's id in that array.
    public final static int OCProgressBar_fillType = 0;
    public final static int OCProgressBar_foregroundFillColor = 1;
    public final static int OCProgressBar_progress = 2;
    public final static int OCProgressBar_progressType = 3;
    public final static int OCProgressBar_showPercentage = 4;
    public final static int OCProgressBar_steppedTrackHeight = 5;
    public final static int OCProgressBar_trackHeight = 6;
    public final static int OCProgressBar_numOfSteps = 7;
    static {
        // Each table is built in a local array, filled slot by slot, then stored in its final
        // field.
        int[] animatedGradientAttrs = new int[4];
        animatedGradientAttrs[0] = 2130903169;
        animatedGradientAttrs[1] = 2130903171;
        animatedGradientAttrs[2] = 2130903174;
        animatedGradientAttrs[3] = 2130903200;
        OCAnimatedGradientDrawable = animatedGradientAttrs;
        // Slots 3 to 7 hold the same five ids as OCHitSlopLayout slots 1 to 5, so the same
        // attributes sit two slots later here.
        int[] buttonAttrs = new int[10];
        buttonAttrs[0] = 16842904;
        buttonAttrs[1] = 2130903233;
        buttonAttrs[2] = 2130903234;
        buttonAttrs[3] = 2130903313;
        buttonAttrs[4] = 2130903314;
        buttonAttrs[5] = 2130903315;
        buttonAttrs[6] = 2130903316;
        buttonAttrs[7] = 2130903317;
        buttonAttrs[8] = 2130903446;
        buttonAttrs[9] = 2130904445;
        OCButton = buttonAttrs;
        // Its only id is also slot 3 of OCAnimatedGradientDrawable and slot 0 of
        // OCPanelBackgroundDrawable.
        int[] dropShadowAttrs = new int[1];
        dropShadowAttrs[0] = 2130903200;
        OCDropShadowDrawable = dropShadowAttrs;
        int[] hitSlopAttrs = new int[6];
        hitSlopAttrs[0] = 2130903312;
        hitSlopAttrs[1] = 2130903313;
        hitSlopAttrs[2] = 2130903314;
        hitSlopAttrs[3] = 2130903315;
        hitSlopAttrs[4] = 2130903316;
        hitSlopAttrs[5] = 2130903317;
        OCHitSlopLayout = hitSlopAttrs;
        int[] interactionOverlayAttrs = new int[3];
        interactionOverlayAttrs[0] = 2130903778;
        interactionOverlayAttrs[1] = 2130903779;
        interactionOverlayAttrs[2] = 2130903780;
        OCInteractionOverlayDrawable = interactionOverlayAttrs;
        int[] linkAttrs = new int[2];
        linkAttrs[0] = 2130903320;
        linkAttrs[1] = 2130904448;
        OCLink = linkAttrs;
        int[] panelBackgroundAttrs = new int[4];
        panelBackgroundAttrs[0] = 2130903200;
        panelBackgroundAttrs[1] = 2130903294;
        panelBackgroundAttrs[2] = 2130903295;
        panelBackgroundAttrs[3] = 2130904337;
        OCPanelBackgroundDrawable = panelBackgroundAttrs;
        // Slot order must match the OCProgressBar_* constants above. For example,
        // OCProgressBar_progress is 2, so index 2 of a TypedArray from this table holds the value
        // for progressBarAttrs[2]. Inserting an id shifts every later slot and every constant
        // after it.
        int[] progressBarAttrs = new int[8];
        progressBarAttrs[0] = 2130903258;
        progressBarAttrs[1] = 2130903470;
        progressBarAttrs[2] = 2130904284;
        progressBarAttrs[3] = 2130904288;
        progressBarAttrs[4] = 2130904329;
        progressBarAttrs[5] = 2130904338;
        progressBarAttrs[6] = 2130904358;
        progressBarAttrs[7] = 2130904434;
        OCProgressBar = progressBarAttrs;
        // Slot 3 holds the same id as OCProgressBar slot 2.
        int[] spinnerAttrs = new int[5];
        spinnerAttrs[0] = 2130903335;
        spinnerAttrs[1] = 2130903338;
        spinnerAttrs[2] = 2130903883;
        spinnerAttrs[3] = 2130904284;
        spinnerAttrs[4] = 2130904334;
        OCSpinner = spinnerAttrs;
        int[] textInputAttrs = new int[5];
        textInputAttrs[0] = 16842901;
        textInputAttrs[1] = 16844159;
        textInputAttrs[2] = 2130903083;
        textInputAttrs[3] = 2130903903;
        textInputAttrs[4] = 2130904450;
        OCTextInput = textInputAttrs;
        // These three ids are the first three of OCTextInput in the same slots, so indices 0 to 2
        // read the same attributes from either table.
        int[] textViewAttrs = new int[3];
        textViewAttrs[0] = 16842901;
        textViewAttrs[1] = 16844159;
        textViewAttrs[2] = 2130903083;
        OCTextView = textViewAttrs;
        int[] toggleAttrs = new int[6];
        toggleAttrs[0] = 2130903923;
        toggleAttrs[1] = 2130903924;
        toggleAttrs[2] = 2130903925;
        toggleAttrs[3] = 2130903926;
        toggleAttrs[4] = 2130903927;
        toggleAttrs[5] = 2130903928;
        OCToggle = toggleAttrs;
    }
}
