// Stand-in for the material-menu library: the action bar's burger icon, which keeps how far it has
// turned from one state towards the other (0 to 2).
package com.balysv.materialmenu;

public class MaterialMenuIcon {
    private MaterialMenuDrawable.AnimationState state = MaterialMenuDrawable.AnimationState.BURGER_ARROW;
    private float offset;

    /**
     * Only stored here; nothing is redrawn.
     */
    public void setTransformationOffset(MaterialMenuDrawable.AnimationState state, float offset) {
        this.state = state;
        this.offset = Math.max(0, Math.min(2, offset));
    }

}
