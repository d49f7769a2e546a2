package ir.telvobex.afraiot;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050021;

    public static int black_1 = 0x7f050022;

    public static int gold = 0x7f05005d;

    public static int green = 0x7f05005e;

    public static int grey = 0x7f05005f;

    public static int ic_launcher_background = 0x7f050062;

    public static int ice = 0x7f050063;

    public static int mello_red = 0x7f05029c;

    public static int purple_200 = 0x7f0502de;

    public static int purple_500 = 0x7f0502df;

    public static int purple_700 = 0x7f0502e0;

    public static int red = 0x7f0502e1;

    public static int teal_200 = 0x7f0502ef;

    public static int teal_700 = 0x7f0502f0;

    public static int white = 0x7f0502f3;

    private color() {}
  }

  public static final class drawable {
    public static int admin_logo = 0x7f070078;

    public static int afraiot_logo = 0x7f070079;

    public static int baseline_close_24 = 0x7f07007c;

    public static int baseline_edit_18 = 0x7f07007d;

    public static int baseline_edit_24 = 0x7f07007e;

    public static int baseline_person_24 = 0x7f07007f;

    public static int baseline_person_add_24 = 0x7f070080;

    public static int baseline_settings_remote_24 = 0x7f070081;

    public static int button_bg = 0x7f07008a;

    public static int button_bg_empty = 0x7f07008b;

    public static int delete_24 = 0x7f07008c;

    public static int edittext_bg = 0x7f070093;

    public static int gold_black_card_bg = 0x7f070094;

    public static int ic_launcher_background = 0x7f070099;

    public static int ic_launcher_foreground = 0x7f07009a;

    public static int manage_accounts_24 = 0x7f0700ae;

    public static int monitor_24 = 0x7f0700b9;

    public static int outline_device_thermostat_24 = 0x7f0700ec;

    public static int power_24 = 0x7f0700ed;

    public static int remote_24 = 0x7f0700ee;

    private drawable() {}
  }

  public static final class id {
    public static int about = 0x7f08000e;

    public static int addcpButton = 0x7f080048;

    public static int admin = 0x7f080049;

    public static int cardView = 0x7f080069;

    public static int chert = 0x7f080075;

    public static int container = 0x7f080081;

    public static int content = 0x7f080082;

    public static int cpList = 0x7f080089;

    public static int delete = 0x7f080094;

    public static int devices = 0x7f08009c;

    public static int drawer_layout = 0x7f0800af;

    public static int email = 0x7f0800b8;

    public static int email_layout = 0x7f0800b9;

    public static int empty = 0x7f0800bb;

    public static int emptycp = 0x7f0800bc;

    public static int hsp = 0x7f0800e3;

    public static int hspLabel = 0x7f0800e4;

    public static int humidityGauge = 0x7f0800e5;

    public static int icon = 0x7f0800e6;

    public static int list = 0x7f0800fe;

    public static int login = 0x7f080101;

    public static int logo = 0x7f080102;

    public static int logout = 0x7f080103;

    public static int logout_group = 0x7f080104;

    public static int main = 0x7f080106;

    public static int nav_title = 0x7f080142;

    public static int navigation_view = 0x7f08014a;

    public static int parent_layout = 0x7f080161;

    public static int password = 0x7f080163;

    public static int passwordRetype = 0x7f080164;

    public static int passwordRetype_layout = 0x7f080165;

    public static int password_layout = 0x7f080166;

    public static int pp = 0x7f08016f;

    public static int progressbar = 0x7f080173;

    public static int refresh_layout = 0x7f080177;

    public static int register = 0x7f080178;

    public static int relay_switch = 0x7f080179;

    public static int retry = 0x7f08017a;

    public static int shareLinearLayout = 0x7f0801a7;

    public static int shspButton = 0x7f0801ae;

    public static int submit = 0x7f0801cd;

    public static int subtitle = 0x7f0801cf;

    public static int tc = 0x7f0801df;

    public static int thermometer = 0x7f0801f0;

    public static int title = 0x7f0801f2;

    public static int title_container = 0x7f0801f4;

    public static int toolBar = 0x7f0801f7;

    public static int tsp = 0x7f080203;

    public static int tspButton = 0x7f080204;

    public static int tspLabel = 0x7f080205;

    public static int type = 0x7f080206;

    public static int username = 0x7f08020c;

    public static int username_layout = 0x7f08020d;

    public static int uwcpLabel = 0x7f08020e;

    public static int versionTv = 0x7f08020f;

    private id() {}
  }

  public static final class layout {
    public static int activity_authentication = 0x7f0b001c;

    public static int activity_device_base = 0x7f0b001d;

    public static int activity_main = 0x7f0b001e;

    public static int fragment_control_panel = 0x7f0b0030;

    public static int fragment_device_list = 0x7f0b0031;

    public static int fragment_list = 0x7f0b0032;

    public static int fragment_login = 0x7f0b0033;

    public static int fragment_monitor = 0x7f0b0034;

    public static int fragment_permissions = 0x7f0b0035;

    public static int fragment_register = 0x7f0b0036;

    public static int item_device = 0x7f0b0037;

    public static int item_device_menu = 0x7f0b0038;

    public static int item_permited_user = 0x7f0b0039;

    public static int item_relay = 0x7f0b003a;

    public static int nav_header = 0x7f0b006e;

    private layout() {}
  }

  public static final class menu {
    public static int nav_view_menu = 0x7f0d0000;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_foreground = 0x7f0e0001;

    public static int ic_launcher_round = 0x7f0e0002;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f10001c;

    public static int email_hint = 0x7f100028;

    public static int email_must_not_be_empty = 0x7f100029;

    public static int hello_blank_fragment = 0x7f10002f;

    public static int login2 = 0x7f100033;

    public static int login_button_text = 0x7f100034;

    public static int logo_description = 0x7f100035;

    public static int navigation_drawer_close = 0x7f100099;

    public static int navigation_drawer_open = 0x7f10009a;

    public static int notfound = 0x7f10009b;

    public static int password_hint = 0x7f10009c;

    public static int password_length = 0x7f10009d;

    public static int password_mismatch = 0x7f10009e;

    public static int password_retype_hint = 0x7f10009f;

    public static int password_should_not_be_empty = 0x7f1000a0;

    public static int register_button_text = 0x7f1000a6;

    public static int retry = 0x7f1000a7;

    public static int select_a_device = 0x7f1000ac;

    public static int username_hint = 0x7f1000b0;

    public static int username_length = 0x7f1000b1;

    public static int username_should_not_be_empty = 0x7f1000b2;

    public static int wrong_creditions = 0x7f1000b3;

    private string() {}
  }

  public static final class style {
    public static int AlertDialogCustom = 0x7f110002;

    public static int AppTheme_AppBarOverlay = 0x7f11000a;

    public static int AppTheme_PopupOverlay = 0x7f11000b;

    public static int BlackGoldCardViewStyle = 0x7f11011c;

    public static int CustomDotDialog = 0x7f110120;

    public static int CustomDotDialogTextStyle = 0x7f110121;

    public static int Gold = 0x7f110122;

    public static int GoldWhiteButtonTheme = 0x7f110123;

    public static int NegativeButtonStyle = 0x7f110138;

    public static int NeturalButtonStyle = 0x7f110139;

    public static int PositiveButtonStyle = 0x7f110148;

    public static int Theme_AfraIOT = 0x7f11020e;

    public static int Theme_AfraIOT_NoActionBar = 0x7f11020f;

    public static int ToolbarTheme = 0x7f1102e5;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f130000;

    public static int data_extraction_rules = 0x7f130001;

    private xml() {}
  }
}
