package com.dortatra.android.application;

public final class R {
    public static final class anim {
        public static final int window_scale_in = 2130968580;
        public static final int window_scale_in_back = 2130968581;
        public static final int window_scale_out = 2130968582;
        public static final int window_scale_out_back = 2130968583;
        public static final int window_slide_in_bottom = 2130968584;
        public static final int window_slide_in_bottom_back = 2130968585;
        public static final int window_slide_in_left = 2130968586;
        public static final int window_slide_in_left_back = 2130968587;
        public static final int window_slide_in_right = 2130968588;
        public static final int window_slide_in_right_back = 2130968589;
        public static final int window_slide_in_top = 2130968590;
        public static final int window_slide_in_top_back = 2130968591;
        public static final int window_slide_out_bottom = 2130968592;
        public static final int window_slide_out_bottom_back = 2130968593;
        public static final int window_slide_out_left = 2130968594;
        public static final int window_slide_out_left_back = 2130968595;
        public static final int window_slide_out_right = 2130968596;
        public static final int window_slide_out_right_back = 2130968597;
        public static final int window_slide_out_top = 2130968598;
        public static final int window_slide_out_top_back = 2130968599;
    }

    public static final class integer {
        public static final int Anim_Window_Alpha_In_Back_duration = 2131427385;
        public static final int Anim_Window_Alpha_In_duration = 2131427386;
        public static final int Anim_Window_Alpha_Out_Back_duration = 2131427387;
        public static final int Anim_Window_Alpha_Out_duration = 2131427388;
        public static final int Anim_Window_Scale_In_Back_duration = 2131427389;
        public static final int Anim_Window_Scale_In_Back_offset = 2131427390;
        public static final int Anim_Window_Scale_In_duration = 2131427391;
        public static final int Anim_Window_Scale_In_offset = 2131427392;
        public static final int Anim_Window_Scale_Out_Back_duration = 2131427393;
        public static final int Anim_Window_Scale_Out_duration = 2131427394;
        public static final int Anim_Window_Slide_In_Back_duration = 2131427395;
        public static final int Anim_Window_Slide_In_duration = 2131427396;
        public static final int Anim_Window_Slide_Out_Back_duration = 2131427397;
        public static final int Anim_Window_Slide_Out_duration = 2131427398;
    }
}
