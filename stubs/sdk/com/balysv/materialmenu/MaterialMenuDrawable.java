// Stand-in for the material-menu library (no registry serves it): the burger icon's animation states.
package com.balysv.materialmenu;

public class MaterialMenuDrawable {
    public enum AnimationState { BURGER_ARROW, BURGER_X, ARROW_X, ARROW_CHECK, BURGER_CHECK, X_CHECK }
}
