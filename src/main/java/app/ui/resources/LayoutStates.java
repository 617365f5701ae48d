/*
 * Creates two shared instances of b once, during class initialization, with the constructor
 * arguments 26 and 27.
 */
package app.ui.resources;

public abstract class LayoutStates {
    public static final androidx.constraintlayout.core.state.b topState =
            new androidx.constraintlayout.core.state.b(26);
    public static final androidx.constraintlayout.core.state.b bottomState =
            new androidx.constraintlayout.core.state.b(27);
}
