/*
 * Holds the server's endpoint strings in two forms. The plain constants are absolute URLs built as
 * HOST plus a path without a leading slash. The _NEW constants are root-relative paths that start
 * with a slash and match the @GET paths in ValdatecService. HOST and HOST_CLEAR are the only two
 * address values; every other constant is derived from HOST or is a bare path.
 */
package ru.valdatec.app.utils;

public class ValdatecUrls {
    // The server address can be set with -Dvaldatec.host=...; this is the default
    public final static String HOST = System.getProperty("valdatec.host", "https://www.tracker.example/");
    /**
     * A fixed literal that the system property does not change. It has no trailing slash, so
     * appending a _NEW path, which starts with a slash, yields a single slash.
     */
    public final static String HOST_CLEAR = "https://www.tracker.example";

    /**
     * This auth_user.php URL has no _NEW counterpart; the _NEW login constant points to
     * new_login.php, the path used by ValdatecService.login.
     */
    public final static String URL_LOGIN = HOST+"personal/private/apiv2/auth_user.php";
    /**
     * Being compile-time constants, the _NEW strings could be used in annotations, but
     * ValdatecService repeats them as literals, so both must be kept equal.
     */
    public final static String URL_LOGIN_NEW = "/personal/private/apiv2/new_login.php";

    public final static String URL_STATISTIC = HOST+"personal/private/apiv2/monitor_info.php";
    public final static String URL_STATISTIC_ALL = HOST+"personal/private/apiv2/monitor_all_day.php";
    public final static String URL_STATISTIC_NEW = "/personal/private/apiv2/monitor_info.php";
    public final static String URL_STATISTIC_ALL_NEW = "/personal/private/apiv2/monitor_all_day.php";

    public final static String URL_ACTIONS = HOST+"personal/private/apiv2/get_actions.php";
    public final static String URL_ACTIONS_NEW = "/personal/private/apiv2/get_actions.php";
    public final static String URL_NEWS = HOST+"personal/private/apiv2/get_news.php";
    public final static String URL_NEWS_NEW = "/personal/private/apiv2/get_news.php";
    /**
     * Points to a PDF file under the host rather than to an API script.
     */
    public final static String URL_HELP = HOST+"upload/MP_user_manual.pdf";

    public final static String URL_REGDATA = HOST+"personal/private/apiv2/reg_data.php";
    public final static String URL_REGDATA_NEW = "/personal/private/apiv2/reg_data.php";
    public final static String URL_FINANCE = HOST+"personal/private/apiv2/act_bal.php";
    public final static String URL_FINANCE_NEW = "/personal/private/apiv2/act_bal.php";
    public final static String URL_SERVICES = HOST+"personal/private/apiv2/act_srv.php";
    public final static String URL_SERVICES_NEW = "/personal/private/apiv2/act_srv.php";
    public final static String URL_DOCS = HOST+"personal/private/apiv2/documents.php";
    public final static String URL_DOCS_NEW = "/personal/private/apiv2/documents.php";
    public final static String URL_ADD_SERVICES = HOST+"personal/private/apiv2/act_srv_add.php";
    public final static String URL_ADD_SERVICES_NEW = "/personal/private/apiv2/act_srv_add.php";


    public final static String URL_GET_STATUS  = HOST+"personal/private/apiv2/get_status.php";
    public final static String URL_GET_STATUS_NEW = "/personal/private/apiv2/get_status.php";
    public final static String URL_GET_LOCATION = HOST+"personal/private/apiv2/get_location.php";
    public final static String URL_GET_LOCATION_NEW = "/personal/private/apiv2/get_location.php";
    public final static String URL_COMMANDS = HOST+"personal/private/apiv2/get_commands.php";
    public final static String URL_COMMANDS_NEW = "/personal/private/apiv2/get_commands.php";
    /**
     * Exists only as a root-relative path, with no HOST form and no _NEW suffix, and matches both
     * buttons methods in ValdatecService.
     */
    public final static String URL_BUTTONS = "/personal/private/apiv2/buttons.php";
    public final static String URL_SCHEDULE = HOST+"personal/private/apiv2/get_commands_schedule.php";
    public final static String URL_SCHEDULE_NEW = "/personal/private/apiv2/get_commands_schedule.php";
    public final static String URL_SET_SCHEDULE_COMMAND = HOST+"personal/private/apiv2/set_commands_schedule.php";
    public final static String URL_SET_SCHEDULE_COMMAND_NEW = "/personal/private/apiv2/set_commands_schedule.php";
    public final static String URL_DELETE_SCHEDULE_COMMAND = HOST+"personal/private/apiv2/del_commands_schedule.php";
    public final static String URL_DELETE_SCHEDULE_COMMAND_NEW = "/personal/private/apiv2/del_commands_schedule.php";
    public final static String URL_SEND_COMMND = HOST+"personal/private/apiv2/send_command.php";
    public final static String URL_SEND_COMMND_NEW = "/personal/private/apiv2/send_command.php";

    /**
     * Events and the before_start call exist only in root-relative form.
     */
    public final static String URL_GET_EVENTS_NEW = "/personal/private/apiv2/get_events.php";

    public final static String URL_START_NEW = "/personal/private/apiv2/before_start.php";


}
