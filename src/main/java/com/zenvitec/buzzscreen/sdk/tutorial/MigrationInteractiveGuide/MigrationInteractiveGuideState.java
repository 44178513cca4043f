/*
 * Defines the ordered steps of the migration interactive guide. Each step has a numeric value from
 * -1 to 4, the form stored as the guide's step in preferences. Each constant overrides nextState
 * to form the chain None, FirstScreen, Contents, Landing, Unlock, LandingAd, where LandingAd
 * returns itself as the final step.
 */
package com.zenvitec.buzzscreen.sdk.tutorial.MigrationInteractiveGuide;

public enum MigrationInteractiveGuideState {
    None {
        @Override
        public MigrationInteractiveGuideState nextState() {
            return FirstScreen;
        }

        @Override
        public int getValue() {
            return -1;
        }
    },
    FirstScreen {
        @Override
        public MigrationInteractiveGuideState nextState() {
            return Contents;
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    Contents {
        @Override
        public MigrationInteractiveGuideState nextState() {
            return Landing;
        }

        @Override
        public int getValue() {
            return 1;
        }
    },
    Landing {
        @Override
        public MigrationInteractiveGuideState nextState() {
            return Unlock;
        }

        @Override
        public int getValue() {
            return 2;
        }
    },
    Unlock {
        @Override
        public MigrationInteractiveGuideState nextState() {
            return LandingAd;
        }

        @Override
        public int getValue() {
            return 3;
        }
    },
    LandingAd {
        @Override
        public MigrationInteractiveGuideState nextState() {return LandingAd;
        }

        @Override
        public int getValue() {
            return 4;
        }
    };

    public abstract MigrationInteractiveGuideState nextState();
    public abstract int getValue();

    /**
     * Searches the constants linearly by getValue. An unmatched number such as 7 returns None
     * rather than throwing. This overloads the enum's built-in valueOf(String).
     */
    public static MigrationInteractiveGuideState valueOf(int value) {
        for (MigrationInteractiveGuideState v: values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        return None;
    }
}
