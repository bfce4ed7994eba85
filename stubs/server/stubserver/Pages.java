/*
 * Builds the pages the server serves by itself: get maps a page name to a Page holding a content
 * type and body bytes, or returns null for an unknown name. The agreement and privacy pages are
 * fixed HTML text. ship.html and location/back put query values into the page after passing them
 * through esc. Any name ending in .pdf returns a one-page PDF from pdf, which drops every
 * character except letters, digits, space, underscore, dot and hyphen. The location form and
 * locationTarget both append latng and addr to back, using & instead of ? when back already has a
 * query.
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The pages the server serves itself: agreement, privacy, a contract PDF and the location picker. */
final class Pages {
    static final class Page {
        final String type;
        final byte[] body;

        Page(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private Pages() {
    }

    static Page get(String name, Map<String, String> q, StubServer s) {
        switch (name) {
            case "agreement.html":
                return html("用户协议", "<p>本协议是您与本应用之间关于使用本应用服务的约定。</p>"
                        + "<p>1. 您应使用真实手机号注册并妥善保管账号。</p><p>2. 商品价格、库存以下单页面显示为准。</p>"
                        + "<p>3. 订单支付后不可取消，可联系客服处理。</p>");
            case "privacy.html":
                return html("隐私政策", "<p>我们仅收集提供服务所需的信息：手机号、收货地址、头像与昵称。</p>"
                        + "<p>我们不会向第三方出售您的个人信息。您可以在设置中注销账号，注销后数据即被删除。</p>");
            case "ship.html":
                return html("物流信息", "<p>订单 " + esc(q.getOrDefault("oid", "")) + "</p><p>快递公司：顺丰速运</p>"
                        + "<p>运单号：SF" + esc(q.getOrDefault("oid", "0")) + "0000001</p><p>已发货，正在运输中</p>");
            case "location/back":
                return html("已选择位置", "<p>" + esc(q.getOrDefault("addr", "")) + "</p><p>" + esc(q.getOrDefault("latng", "")) + "</p>");
            case "location":
                return location(q.getOrDefault("back", ""));
            default:
                if (name.endsWith(".pdf")) {
                    return new Page("application/pdf", pdf("Contract " + name.substring(0, name.length() - 4)));
                }
                return null;
        }
    }

    private static Page html(String title, String body) {
        String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        return new Page("text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
    }

    /** Where the picker goes on submit: back?latng=lat,lng&addr=addr (URL-encoded). */
    static String locationTarget(String back, String lat, String lng, String addr) {
        String sep = back.contains("?") ? "&" : "?";
        return back + sep + "latng=" + enc((lat == null ? "" : lat) + "," + (lng == null ? "" : lng))
                + "&addr=" + enc(addr == null ? "" : addr);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * A plain form: lat, lng, addr and a submit button. Submitting goes to back?latng=lat,lng&addr=addr,
     * by script when there is one, else through /pages/location/go, which redirects there.
     */
    private static Page location(String back) {
        String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>选择位置</title></head><body><h3>选择位置</h3>"
                + "<form id=\"f\" action=\"/pages/location/go\" method=\"get\" onsubmit=\"return go()\">"
                + "<input type=\"hidden\" name=\"back\" id=\"back\" value=\"" + esc(back) + "\">"
                + "<p>纬度 <input name=\"lat\" id=\"lat\" value=\"31.230416\"></p>"
                + "<p>经度 <input name=\"lng\" id=\"lng\" value=\"121.473701\"></p>"
                + "<p>地址 <input name=\"addr\" id=\"addr\" value=\"上海市黄浦区人民大道200号\"></p>"
                + "<p><input type=\"submit\" id=\"ok\" value=\"确定\"></p></form>"
                + "<script>function go(){var b=document.getElementById('back').value;"
                + "var u=b+(b.indexOf('?')<0?'?':'&')+'latng='+encodeURIComponent(document.getElementById('lat').value+','"
                + "+document.getElementById('lng').value)+'&addr='+encodeURIComponent(document.getElementById('addr').value);"
                + "window.location.href=u;return false;}</script></body></html>";
        return new Page("text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF showing one line of text (ASCII), with a correct cross-reference table. */
    static byte[] pdf(String text) {
        String t = text.replaceAll("[^A-Za-z0-9 _.-]", "");
        String stream = "BT /F1 24 Tf 72 720 Td (" + t + ") Tj ET";
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>");
        objs.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
