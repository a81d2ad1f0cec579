/*
 * Stand-in for ExoPlayer 2.10's DefaultTrackSelector: holds the text-language parameters that
 * PlayerManager sets. The stand-in player has no text tracks, so they select nothing.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    private Parameters parameters = new ParametersBuilder().build();

    /**
     * adaptiveTrackSelectionFactory is ignored here; ExoPlayer's DefaultTrackSelector uses it to
     * make adaptive selections for groups whose tracks can be switched between.
     */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public static final class Parameters {
        public final String preferredTextLanguage;
        public final boolean selectUndeterminedTextLanguage;

        private Parameters(String preferredTextLanguage, boolean selectUndeterminedTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            this.selectUndeterminedTextLanguage = selectUndeterminedTextLanguage;
        }
    }

    public static final class ParametersBuilder {
        private String preferredTextLanguage;
        private boolean selectUndeterminedTextLanguage;

        public ParametersBuilder() {
        }

        public ParametersBuilder setPreferredTextLanguage(String preferredTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            return this;
        }

        public ParametersBuilder setSelectUndeterminedTextLanguage(boolean selectUndeterminedTextLanguage) {
            this.selectUndeterminedTextLanguage = selectUndeterminedTextLanguage;
            return this;
        }

        public Parameters build() {
            return new Parameters(preferredTextLanguage, selectUndeterminedTextLanguage);
        }
    }
}
