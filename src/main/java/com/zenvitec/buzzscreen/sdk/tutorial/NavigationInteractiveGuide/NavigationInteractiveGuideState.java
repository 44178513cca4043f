/*
 * Defines the ordered stages of the navigation tutorial, each constant giving its successor and
 * the integer saved as progress, from None at -1 through FirstScreen at 0 up to Done at 5.
 * valueOf(int) turns a saved integer back into a stage, and nextState walks forward one stage.
 */
package com.zenvitec.buzzscreen.sdk.tutorial.NavigationInteractiveGuide;

public enum NavigationInteractiveGuideState {

    None {
        @Override
        public NavigationInteractiveGuideState nextState() {
            return FirstScreen;
        }

        @Override
        public int getValue() {
            return -1;
        }
    },
    FirstScreen {
        @Override
        public NavigationInteractiveGuideState nextState() {
            return Contents;
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    Contents {
        @Override
        public NavigationInteractiveGuideState nextState() {
            return Landing;
        }

        @Override
        public int getValue() {
            return 1;
        }
    },
    Landing {
        @Override
        public NavigationInteractiveGuideState nextState() {
            return LandingComplete;
        }

        @Override
        public int getValue() {
            return 2;
        }
    },
    LandingComplete {
        @Override
        public NavigationInteractiveGuideState nextState() {
            return Unlock;
        }

        @Override
        public int getValue() {
            return 3;
        }
    },
    Unlock {
        @Override
        public NavigationInteractiveGuideState nextState() {
            return Done;
        }

        @Override
        public int getValue() {
            return 4;
        }
    },
    Done {
        @Override
        public NavigationInteractiveGuideState nextState() {
            // Done returns itself, so repeated advancing stays at Done.
            return Done;
        }

        @Override
        public int getValue() {
            return 5;
        }
    };

    /**
     * Overloads the built-in name lookup with a linear scan by saved value; a value no constant
     * has, such as 6, yields None instead of throwing.
     */
    public static NavigationInteractiveGuideState valueOf(int value) {
        for (NavigationInteractiveGuideState state : NavigationInteractiveGuideState.values()) {
            if (state.getValue() == value) {
                return state;
            }
        }

        return NavigationInteractiveGuideState.None;
    }

    public abstract NavigationInteractiveGuideState nextState();

    public abstract int getValue();
}
