package com.fendalia.elmosaid;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black = 2131034145;

    public static int white = 2131034204;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131165280;

    public static int ic_launcher_foreground = 2131165281;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131492864;

    public static int ic_launcher_round = 2131492865;

    public static int logo = 2131492866;

    private mipmap() {
    }
  }

  public static final class string {
    public static int about_copyright = 2131558427;

    public static int about_description = 2131558428;

    public static int about_version = 2131558429;

    public static int alert_large_movement = 2131558430;

    public static int alert_low_stock = 2131558431;

    public static int alert_out_of_stock = 2131558432;

    public static int all = 2131558433;

    public static int app_name = 2131558435;

    public static int article_created = 2131558436;

    public static int article_current_stock = 2131558437;

    public static int article_description = 2131558438;

    public static int article_details = 2131558439;

    public static int article_movement_history = 2131558440;

    public static int article_name = 2131558441;

    public static int article_reference = 2131558442;

    public static int article_updated = 2131558443;

    public static int articles_title = 2131558444;

    public static int cancel = 2131558452;

    public static int close = 2131558453;

    public static int companies_title = 2131558456;

    public static int company_current = 2131558457;

    public static int company_name = 2131558458;

    public static int company_select = 2131558459;

    public static int company_switch = 2131558460;

    public static int current_company = 2131558461;

    public static int custom = 2131558462;

    public static int dashboard_alerts = 2131558463;

    public static int dashboard_low_stock = 2131558464;

    public static int dashboard_movements_today = 2131558465;

    public static int dashboard_out_of_stock = 2131558466;

    public static int dashboard_recent_activity = 2131558467;

    public static int dashboard_statistics = 2131558468;

    public static int dashboard_stock_in_today = 2131558469;

    public static int dashboard_stock_out_today = 2131558470;

    public static int dashboard_title = 2131558471;

    public static int dashboard_top_articles = 2131558472;

    public static int dashboard_total_articles = 2131558473;

    public static int dashboard_total_stock = 2131558474;

    public static int dashboard_trends = 2131558475;

    public static int date_from = 2131558476;

    public static int date_range = 2131558477;

    public static int date_to = 2131558478;

    public static int delete = 2131558481;

    public static int edit = 2131558483;

    public static int empty_articles = 2131558484;

    public static int empty_companies = 2131558485;

    public static int empty_movements = 2131558486;

    public static int empty_search = 2131558487;

    public static int empty_stock = 2131558488;

    public static int error = 2131558489;

    public static int error_auth = 2131558490;

    public static int error_loading = 2131558491;

    public static int error_network = 2131558492;

    public static int error_no_data = 2131558493;

    public static int error_server = 2131558494;

    public static int error_unknown = 2131558495;

    public static int filter = 2131558496;

    public static int loading = 2131558499;

    public static int login_button = 2131558500;

    public static int login_error = 2131558501;

    public static int login_loading = 2131558502;

    public static int login_password = 2131558503;

    public static int login_remember_me = 2131558504;

    public static int login_title = 2131558505;

    public static int login_username = 2131558506;

    public static int movement_date = 2131558564;

    public static int movement_details = 2131558565;

    public static int movement_filter = 2131558566;

    public static int movement_in = 2131558567;

    public static int movement_net_change = 2131558568;

    public static int movement_notes = 2131558569;

    public static int movement_out = 2131558570;

    public static int movement_total_in = 2131558571;

    public static int movement_total_out = 2131558572;

    public static int movement_type = 2131558573;

    public static int movement_user = 2131558574;

    public static int movements_title = 2131558575;

    public static int nav_articles = 2131558576;

    public static int nav_dashboard = 2131558577;

    public static int nav_movements = 2131558578;

    public static int nav_profile = 2131558579;

    public static int nav_stock = 2131558580;

    public static int no = 2131558582;

    public static int no_companies = 2131558583;

    public static int ok = 2131558585;

    public static int profile_about = 2131558586;

    public static int profile_company = 2131558587;

    public static int profile_email = 2131558588;

    public static int profile_logout = 2131558589;

    public static int profile_role = 2131558590;

    public static int profile_settings = 2131558591;

    public static int profile_title = 2131558592;

    public static int profile_user_info = 2131558593;

    public static int profile_username = 2131558594;

    public static int refresh = 2131558597;

    public static int retry = 2131558598;

    public static int role_manager = 2131558599;

    public static int role_stock_manager = 2131558600;

    public static int role_super_admin = 2131558601;

    public static int save = 2131558602;

    public static int search = 2131558603;

    public static int search_hint = 2131558604;

    public static int select_company = 2131558606;

    public static int session_expired = 2131558608;

    public static int settings_language = 2131558609;

    public static int settings_notifications = 2131558610;

    public static int settings_refresh_1min = 2131558611;

    public static int settings_refresh_30s = 2131558612;

    public static int settings_refresh_5min = 2131558613;

    public static int settings_refresh_interval = 2131558614;

    public static int settings_refresh_off = 2131558615;

    public static int settings_theme = 2131558616;

    public static int settings_theme_auto = 2131558617;

    public static int settings_theme_dark = 2131558618;

    public static int settings_theme_light = 2131558619;

    public static int settings_title = 2131558620;

    public static int sort = 2131558621;

    public static int stock_available = 2131558626;

    public static int stock_filter_all = 2131558627;

    public static int stock_filter_low = 2131558628;

    public static int stock_filter_out = 2131558629;

    public static int stock_in_stock = 2131558630;

    public static int stock_last_updated = 2131558631;

    public static int stock_low = 2131558632;

    public static int stock_out = 2131558633;

    public static int stock_quantity = 2131558634;

    public static int stock_sort_name = 2131558635;

    public static int stock_sort_quantity = 2131558636;

    public static int stock_sort_reference = 2131558637;

    public static int stock_title = 2131558638;

    public static int success_login = 2131558639;

    public static int success_logout = 2131558640;

    public static int success_refresh = 2131558641;

    public static int switch_company = 2131558642;

    public static int this_month = 2131558646;

    public static int this_week = 2131558647;

    public static int time_ago_days = 2131558648;

    public static int time_ago_hours = 2131558649;

    public static int time_ago_just_now = 2131558650;

    public static int time_ago_minutes = 2131558651;

    public static int today = 2131558652;

    public static int unit_items = 2131558655;

    public static int unit_pieces = 2131558656;

    public static int unit_quantity = 2131558657;

    public static int yes = 2131558658;

    public static int yesterday = 2131558659;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_ElMosaid = 2131624214;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2131755008;

    public static int data_extraction_rules = 2131755009;

    private xml() {
    }
  }
}
