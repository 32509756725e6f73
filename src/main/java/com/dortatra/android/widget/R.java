package com.dortatra.android.widget;

public final class R {
    public static final class drawable {
        public static final int slider_shadow_btm = 2130837699;
        public static final int slider_shadow_lft = 2130837700;
        public static final int slider_shadow_rgt = 2130837701;
        public static final int slider_shadow_top = 2130837702;
    }

    public static final class dimen {
        public static final int android_UI_Element_spacing = 2131361825;
        public static final int android_UI_Content_padding = 2131361824;
        public static final int android_Text_XXLarge_size = 2131361822;
        public static final int android_Text_Micro_size = 2131361815;
        public static final int android_Text_XXXLarge_size = 2131361823;
        public static final int android_Text_Small_size = 2131361820;
        public static final int android_Text_SMicro_size = 2131361817;
        public static final int android_Text_SSMicro_size = 2131361818;
        public static final int android_Text_Large_size = 2131361813;
        public static final int android_Text_XLarge_size = 2131361821;
        public static final int android_Text_SSSMicro_size = 2131361819;
        public static final int android_Text_Normal_size = 2131361816;
        public static final int android_Text_Medium_size = 2131361814;
    }

    public static final class id {
        public static final int split = 2131296262;
        public static final int toBottom = 2131296270;
        public static final int single = 2131296261;
        public static final int toLeft = 2131296267;
        public static final int toRight = 2131296268;
        public static final int Tag_Transition = 2131296323;
        public static final int toTop = 2131296269;
    }

    public static final class style {
        public static final int Widget_ProgressBar_LoadingFooter_ListView = 2131558673;
        public static final int Widget_PullToRefreshView_TextView_Title = 2131558675;
        public static final int Widget_ViewPager = 2131558678;
        public static final int Widget_PullToRefreshView = 2131558674;
        public static final int Widget_LoadingFooter_ListView = 2131558672;
        public static final int Widget_SliderLayout = 2131558676;
        public static final int Widget_SliderVerticalLayout = 2131558677;
    }

    public static final class styleable {
        public static final int[] And_Widget_RandomDrawables = {R.attr.redrawInterval, R.attr.scheduleInterval, R.attr.maxDrawables, R.attr.fadeFactor, R.attr.scaleFactor};
        public static final int And_Widget_RandomDrawables_scheduleInterval = 1;
        public static final int And_Widget_RandomDrawables_redrawInterval = 0;
        public static final int And_Widget_RandomDrawables_scaleFactor = 4;
        public static final int And_Widget_RandomDrawables_fadeFactor = 3;
        public static final int And_Widget_RandomDrawables_maxDrawables = 2;
        public static final int[] And_Widget_SearchView = {android.R.attr.buttonStyle, android.R.attr.editTextStyle};
        public static final int[] And_Widget_SearchView_Button = {android.R.attr.src};
        public static final int[] And_Widget_SearchView_View = {android.R.attr.background, android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_margin, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop, android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom};
        public static final int[] And_Widget_SearchView_Edit = {android.R.attr.icon, android.R.attr.buttonStyle, android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.divider, android.R.attr.text, android.R.attr.hint, android.R.attr.drawablePadding, android.R.attr.inputType, android.R.attr.imeOptions};
        public static final int And_Widget_SearchView_Edit_android_textSize = 2;
        public static final int And_Widget_SearchView_View_android_layout_marginBottom = 12;
        public static final int And_Widget_SearchView_Edit_android_text = 7;
        public static final int And_Widget_SearchView_Edit_android_imeOptions = 11;
        public static final int And_Widget_SearchView_View_android_layout_marginLeft = 9;
        public static final int And_Widget_SearchView_View_android_paddingLeft = 2;
        public static final int And_Widget_SearchView_View_android_layout_margin = 8;
        public static final int And_Widget_SearchView_View_android_layout_width = 6;
        public static final int And_Widget_SearchView_View_android_paddingBottom = 5;
        public static final int And_Widget_SearchView_Edit_android_drawablePadding = 9;
        public static final int And_Widget_SearchView_View_android_layout_height = 7;
        public static final int And_Widget_SearchView_Edit_android_textStyle = 3;
        public static final int And_Widget_SearchView_Edit_android_inputType = 10;
        public static final int And_Widget_SearchView_View_android_layout_marginRight = 11;
        public static final int And_Widget_SearchView_View_android_layout_marginTop = 10;
        public static final int And_Widget_SearchView_Button_android_src = 0;
        public static final int And_Widget_SearchView_Edit_android_icon = 0;
        public static final int And_Widget_SearchView_View_android_paddingRight = 4;
        public static final int And_Widget_SearchView_View_android_background = 0;
        public static final int And_Widget_SearchView_Edit_android_hint = 8;
        public static final int And_Widget_SearchView_android_editTextStyle = 1;
        public static final int And_Widget_SearchView_Edit_android_divider = 6;
        public static final int And_Widget_SearchView_View_android_paddingTop = 3;
        public static final int And_Widget_SearchView_View_android_padding = 1;
        public static final int And_Widget_SearchView_Edit_android_textColorHint = 5;
        public static final int And_Widget_SearchView_Edit_android_textColor = 4;
        public static final int And_Widget_SearchView_android_buttonStyle = 0;
        public static final int And_Widget_SearchView_Edit_android_buttonStyle = 1;
        public static final int[] Styleable_Widget_Attributes = {R.attr.fontPath, R.attr.minFlingVelocity, R.attr.pullToRefreshEnabled, R.attr.pullFraction, R.attr.pullCollapseDuration, R.attr.minPullVelocity, R.attr.leftParallax, R.attr.rightParallax, R.attr.topParallax, R.attr.bottomParallax, R.attr.upTransitionDuration, R.attr.downTransitionDuration, R.attr.progressThickness, R.attr.progressMode, R.attr.indeterminateColors, R.attr.indeterminateBlockWidth, R.attr.indeterminateSpeed};
        public static final int Styleable_Widget_Attributes_progressThickness = 12;
        public static final int Styleable_Widget_Attributes_minPullVelocity = 5;
        public static final int Styleable_Widget_Attributes_minFlingVelocity = 1;
        public static final int Styleable_Widget_Attributes_progressMode = 13;
        public static final int Styleable_Widget_Attributes_indeterminateBlockWidth = 15;
        public static final int Styleable_Widget_Attributes_bottomParallax = 9;
        public static final int Styleable_Widget_Attributes_indeterminateSpeed = 16;
        public static final int Styleable_Widget_Attributes_downTransitionDuration = 11;
        public static final int Styleable_Widget_Attributes_leftParallax = 6;
        public static final int Styleable_Widget_Attributes_upTransitionDuration = 10;
        public static final int Styleable_Widget_Attributes_rightParallax = 7;
        public static final int Styleable_Widget_Attributes_indeterminateColors = 14;
        public static final int Styleable_Widget_Attributes_fontPath = 0;
        public static final int Styleable_Widget_Attributes_pullFraction = 3;
        public static final int Styleable_Widget_Attributes_pullToRefreshEnabled = 2;
        public static final int Styleable_Widget_Attributes_pullCollapseDuration = 4;
        public static final int Styleable_Widget_Attributes_topParallax = 8;
        public static final int[] Styleable_Widget_ListView = {R.attr.pullToRefreshEnabled, R.attr.pullFraction, R.attr.pullCollapseDuration, R.attr.minPullVelocity, R.attr.loadingFooterLayout};
        public static final int Styleable_Widget_ListView_pullCollapseDuration = 2;
        public static final int Styleable_Widget_ListView_loadingFooterLayout = 4;
        public static final int Styleable_Widget_ListView_minPullVelocity = 3;
        public static final int Styleable_Widget_ListView_pullFraction = 1;
        public static final int Styleable_Widget_ListView_pullToRefreshEnabled = 0;
        public static final int[] Styleable_Widget_ProgressBar = {android.R.attr.color};
        public static final int Styleable_Widget_ProgressBar_android_color = 0;
        public static final int[] Styleable_Widget_PullToRefreshView = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable, R.attr.upTransitionDuration, R.attr.downTransitionDuration, R.attr.progressThickness, R.attr.progressMode, R.attr.indeterminateColors, R.attr.indeterminateBlockWidth, R.attr.indeterminateSpeed};
        public static final int Styleable_Widget_PullToRefreshView_android_progressDrawable = 1;
        public static final int Styleable_Widget_PullToRefreshView_indeterminateBlockWidth = 7;
        public static final int Styleable_Widget_PullToRefreshView_upTransitionDuration = 2;
        public static final int Styleable_Widget_PullToRefreshView_indeterminateColors = 6;
        public static final int Styleable_Widget_PullToRefreshView_downTransitionDuration = 3;
        public static final int Styleable_Widget_PullToRefreshView_progressMode = 5;
        public static final int Styleable_Widget_PullToRefreshView_indeterminateSpeed = 8;
        public static final int Styleable_Widget_PullToRefreshView_android_indeterminateDrawable = 0;
        public static final int Styleable_Widget_PullToRefreshView_progressThickness = 4;
        public static final int[] Styleable_Widget_SliderLayout = {R.attr.slidingDirection, R.attr.slidingEnabled, R.attr.sliderLeftShadowDrawable, R.attr.sliderRightShadowDrawable, R.attr.sliderTopShadowDrawable, R.attr.sliderBottomShadowDrawable, R.attr.closeSliderOnTap};
        public static final int[] Styleable_Widget_SliderLayout_LayoutParams = {android.R.attr.layout_gravity, android.R.attr.layout_weight};
        public static final int Styleable_Widget_SliderLayout_LayoutParams_android_layout_weight = 1;
        public static final int Styleable_Widget_SliderLayout_sliderBottomShadowDrawable = 5;
        public static final int Styleable_Widget_SliderLayout_sliderTopShadowDrawable = 4;
        public static final int Styleable_Widget_SliderLayout_closeSliderOnTap = 6;
        public static final int Styleable_Widget_SliderLayout_slidingDirection = 0;
        public static final int Styleable_Widget_SliderLayout_LayoutParams_android_layout_gravity = 0;
        public static final int Styleable_Widget_SliderLayout_sliderRightShadowDrawable = 3;
        public static final int Styleable_Widget_SliderLayout_slidingEnabled = 1;
        public static final int Styleable_Widget_SliderLayout_sliderLeftShadowDrawable = 2;
        public static final int[] Styleable_Widget_ViewPager = {android.R.attr.layout_gravity, android.R.attr.background, R.attr.pageMargin, R.attr.pageMarginDrawable, R.attr.pageSwipingEnabled, R.attr.currentPage};
        public static final int Styleable_Widget_ViewPager_android_background = 1;
        public static final int Styleable_Widget_ViewPager_pageMarginDrawable = 3;
        public static final int Styleable_Widget_ViewPager_pageMargin = 2;
        public static final int Styleable_Widget_ViewPager_currentPage = 5;
        public static final int Styleable_Widget_ViewPager_android_layout_gravity = 0;
        public static final int Styleable_Widget_ViewPager_pageSwipingEnabled = 4;
        public static final int[] Styleable_Widgets = {R.attr.viewPagerStyle, R.attr.sliderLayoutStyle, R.attr.sliderVerticalLayoutStyle, R.attr.pullToRefreshViewStyle, R.attr.pullToRefreshTitleTextStyle, R.attr.listViewLoadingFooterStyle, R.attr.listViewLoadingFooterProgressBarStyle};
        public static final int Styleable_Widgets_listViewLoadingFooterStyle = 5;
        public static final int Styleable_Widgets_pullToRefreshTitleTextStyle = 4;
        public static final int Styleable_Widgets_sliderVerticalLayoutStyle = 2;
        public static final int Styleable_Widgets_listViewLoadingFooterProgressBarStyle = 6;
        public static final int Styleable_Widgets_pullToRefreshViewStyle = 3;
        public static final int Styleable_Widgets_viewPagerStyle = 0;
        public static final int Styleable_Widgets_sliderLayoutStyle = 1;
    }

    public static final class attr {
        public static final int fadeFactor = 2130771976;
        public static final int leftParallax = 2130772024;
        public static final int rightParallax = 2130772025;
        public static final int pageMargin = 2130772061;
        public static final int indeterminateBlockWidth = 2130772033;
        public static final int fontPath = 2130772018;
        public static final int scheduleInterval = 2130771974;
        public static final int minFlingVelocity = 2130772019;
        public static final int topParallax = 2130772026;
        public static final int upTransitionDuration = 2130772028;
        public static final int sliderLayoutStyle = 2130772066;
        public static final int indeterminateSpeed = 2130772034;
        public static final int viewPagerStyle = 2130772065;
        public static final int closeSliderOnTap = 2130772060;
        public static final int bottomParallax = 2130772027;
        public static final int pullToRefreshTitleTextStyle = 2130772069;
        public static final int indeterminateColors = 2130772032;
        public static final int progressThickness = 2130772030;
        public static final int sliderRightShadowDrawable = 2130772057;
        public static final int maxDrawables = 2130771975;
        public static final int redrawInterval = 2130771973;
        public static final int currentPage = 2130772064;
        public static final int downTransitionDuration = 2130772029;
        public static final int progressMode = 2130772031;
        public static final int pageSwipingEnabled = 2130772063;
        public static final int sliderVerticalLayoutStyle = 2130772067;
        public static final int pullFraction = 2130772021;
        public static final int pullToRefreshEnabled = 2130772020;
        public static final int listViewLoadingFooterStyle = 2130772070;
        public static final int scaleFactor = 2130771977;
        public static final int pullCollapseDuration = 2130772022;
        public static final int slidingEnabled = 2130772055;
        public static final int minPullVelocity = 2130772023;
        public static final int loadingFooterLayout = 2130772053;
        public static final int pageMarginDrawable = 2130772062;
        public static final int slidingDirection = 2130772054;
        public static final int listViewLoadingFooterProgressBarStyle = 2130772071;
        public static final int sliderTopShadowDrawable = 2130772058;
        public static final int sliderLeftShadowDrawable = 2130772056;
        public static final int pullToRefreshViewStyle = 2130772068;
        public static final int sliderBottomShadowDrawable = 2130772059;
    }
}
