package com.selvaria.klondikeplanet;

/**
 * Wrapper class for the many resources in the application.
 */
public final class R {

    /**
     * Attributes.
     */
    public static final class attr {
        /**
         * Style for buttons in a button bar.
         */
        public static final int buttonBarButtonStyle = 0x7f010000;

        /**
         * Style for button bar containers.
         */
        public static final int buttonBarStyle = 0x7f010001;

        private attr() { }
    }

    /**
     * Colours used by the Activities.
     */
    public static final class color {
        /**
         * Black overlay.
         */
        public static final int black_overlay = 0x7f020000;

        private color() { }
    }

    /**
     * Images.
     */
    public static final class drawable {
        /**
         * Application icon.
         */
        public static final int ic_launcher = 0x7f030000;

        private drawable() { }
    }

    /**
     * ID's.
     */
    public static final class id {
        /**
         * Fullscreen content.
         */
        public static final int fullscreen_content = 0x7f040001;

        /**
         * Fullscreen content controls.
         */
        public static final int fullscreen_content_controls = 0x7f040002;

        /**
         * Dummy button.
         */
        public static final int dummy_button = 0x7f040000;

        private id() { }
    }

    /**
     * Layout definitions.
     */
    public static final class layout {
        /**
         * Fullscreen activity layout.
         */
        public static final int activity_fullscreen = 0x7f050000;

        private layout() { }
    }

    /**
     * Strings.
     */
    public static final class string {
        /**
         * Application name.
         */
        public static final int app_name = 0x7f060000;

        /**
         * Dummy button.
         */
        public static final int dummy_button = 0x7f060001;

        /**
         * Dummy content.
         */
        public static final int dummy_content = 0x7f060002;

        private string() { }
    }

    /**
     * Styles of the Application.
     */
    public static final class style {
        /**
         * Base application theme.
         */
        public static final int AppBaseTheme = 0x7f070000;

        /**
         * Application theme.
         */
        public static final int AppTheme = 0x7f070001;

        /**
         * Button bar style.
         */
        public static final int ButtonBar = 0x7f070002;

        /**
         * Button bar button style.
         */
        public static final int ButtonBarButton = 0x7f070003;

        /**
         * Fullscreen action bar style.
         */
        public static final int FullscreenActionBarStyle = 0x7f070004;

        /**
         * Fullscreen theme.
         */
        public static final int FullscreenTheme = 0x7f070005;

        private style() { }
    }

    /**
     * Styleable definitions used for arrays.
     */
    public static final class styleable {
        /**
         * Index of buttonBarButtonStyle in ButtonBarContainerTheme.
         */
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 0x00000000;

        /**
         * Index of buttonBarStyle in ButtonBarContainerTheme.
         */
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0x00000001;

        /**
         * Attributes of ButtonBarContainerTheme.
         */
        public static final int[] ButtonBarContainerTheme = {
            0x7f010000, 0x7f010001
        };

      /**
       * Not instantiable.
       */
      private styleable() { }
    }

    /**
     * Not instantiable.
     */
    private R() { }

}
