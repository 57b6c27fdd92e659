/**
 * Needs the desktop, HTTP client and Gson modules, and exports its one package.
 */
module app.norvilio.planogram {
    requires java.desktop;
    requires java.net.http;
    requires com.google.gson;
    exports app.norvilio.planogram;
}
