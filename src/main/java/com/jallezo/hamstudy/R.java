package com.jallezo.hamstudy;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int question_pools=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int figure_e5_2=0x7f020000;
        public static final int figure_e6_1=0x7f020001;
        public static final int figure_e6_2=0x7f020002;
        public static final int figure_e6_3=0x7f020003;
        public static final int figure_g7_1=0x7f020004;
        public static final int figure_t1=0x7f020005;
        public static final int figure_t2=0x7f020006;
        public static final int figure_t3=0x7f020007;
        public static final int figure_t4=0x7f020008;
        public static final int figure_t5=0x7f020009;
        public static final int figure_t6=0x7f02000a;
        public static final int figure_t7=0x7f02000b;
        public static final int icon=0x7f02000c;
    }
    public static final class id {
        public static final int answer_figure=0x7f07000e;
        public static final int answer_group=0x7f070007;
        public static final int btn_a=0x7f070008;
        public static final int btn_b=0x7f070009;
        public static final int btn_c=0x7f07000a;
        public static final int btn_d=0x7f07000b;
        public static final int btn_proceed=0x7f07000c;
        public static final int clear_button=0x7f070004;
        public static final int new_button=0x7f070003;
        public static final int pool_date=0x7f070001;
        public static final int pool_info=0x7f070002;
        public static final int qcode=0x7f07000d;
        public static final int question=0x7f070006;
        public static final int question_container=0x7f070005;
        public static final int spinner_select_pool=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int question=0x7f030001;
    }
    public static final class raw {
        public static final int extra=0x7f040000;
        public static final int general=0x7f040001;
        public static final int tech=0x7f040002;
    }
    public static final class string {
        public static final int answers_cleared=0x7f060009;
        public static final int app_name=0x7f060001;
        public static final int cancel_btn_lbl=0x7f060007;
        public static final int clear_btn_lbl=0x7f060006;
        public static final int clear_label=0x7f060003;
        public static final int clear_msg=0x7f060005;
        public static final int hello=0x7f060000;
        public static final int new_label=0x7f060002;
        public static final int select_pool=0x7f060004;
        public static final int wish_clear=0x7f060008;
    }
}
