/*
 * Supplies a fixed list of GIF templates and asks a remote service to render one with custom
 * captions. getSorryTemplateList parses the embedded JSON into SorryTemplateModel objects.
 * makeSorryGif posts a template id with numbered captions and reads the JSON reply into
 * SorryResponseModel. It returns the full GIF URL when the service reports success, and null
 * otherwise, including on any network or parse exception. The request is synchronous, so callers
 * need to run it off Android's main thread.
 */
package expression.app.ylongly7.com.expressionmaker.sorry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class DataConnect_Sorry {
    /**
     * JSON array of five templates. In each entry, sentenceCount equals the length of its
     * defaultSentence array, and id is the value makeSorryGif sends as the template id.
     */
    static String data = "   [\n" +
            "{\n" +
            "\t\"title\":\"王境泽\",\n" +
            "\t\"id\":1,\n" +
            "\t\"previewurl\":\"https://upload-images.jianshu.io/upload_images/4822696-208b9b887ea044ef.gif\",\n" +
            "\t\"sentenceCount\":5,\n" +
            "\t\"defaultSentence\":[\n" +
            "\t\"我就是饿死\",\n" +
            "\t\"死外边\",\n" +
            "\t\"从这儿跳下去\" ,\n" +
            "\t\"也不会吃你们一点东西\" ,\n" +
            "\t\"真香\" \n" +
            "\t]\n" +
            "},\n" +
            "{\n" +
            "\t\"title\":\"为所欲为\",\n" +
            "\t\"id\":6,\n" +
            "\t\"previewurl\":\"https://upload-images.jianshu.io/upload_images/4822696-8c04bf788fe38fa7.gif\",\n" +
            "\t\"sentenceCount\":9,\n" +
            "\t\"defaultSentence\":[\n" +
            "\t\"好啊\",\n" +
            "\t\"别说我是一等良民\",\n" +
            "\t\"就算你们真的想要诬告我\",\n" +
            "\t\"我有的是钱请律师帮我打官司\",\n" +
            "\t\"我想我根本不用坐牢\",\n" +
            "\t\"你别以为有钱了不起啊\",\n" +
            "\t\"sorry 有钱真的了不起\",\n" +
            "\t\"不过我想你不会明白这种感觉 \",\n" +
            "\t\"不明白 不明白\"\n" +
            "\t\n" +
            "\t]\n" +
            "},\n" +
            "\n" +
            "{\n" +
            "\t\"title\":\"金馆长\",\n" +
            "\t\"id\":14,\n" +
            "\t\"previewurl\":\"https://upload-images.jianshu.io/upload_images/4822696-cf4012e9ba59ac31.gif\",\n" +
            "\t\"sentenceCount\":3,\n" +
            "\t\"defaultSentence\":[\n" +
            "\t\"哈哈哈哈哈\",\n" +
            "\t\"你的实力 根本斗不过我\",\n" +
            "\t\"练好了再过来打吧\"  \n" +
            "\t]\n" +
            "},\n" +
            "{\n" +
            "\t\"title\":\"你还真是个人才\",\n" +
            "\t\"id\":127,\n" +
            "\t\"previewurl\":\"https://upload-images.jianshu.io/upload_images/4822696-4ba4aa5c4cbfca13.gif\",\n" +
            "\t\"sentenceCount\":1,\n" +
            "\t\"defaultSentence\":[\n" +
            "\t\"你他娘的还真是个人才\"\n" +
            " \n" +
            "\t]\n" +
            "},\n" +
            "{\n" +
            "\t\"title\":\"又是多出50\",\n" +
            "\t\"id\":64,\n" +
            "\t\"previewurl\":\"https://upload-images.jianshu.io/upload_images/4822696-413e45173a766e53.gif\",\n" +
            "\t\"sentenceCount\":6,\n" +
            "\t\"defaultSentence\":[\n" +
            "\t\"啊啊啊啊啊啊  快看\",\n" +
            "\t\"又多复制个50啊\",\n" +
            "\t\"又是多出5050 真的啊\",\n" +
            "\t\"哇哇哇\",\n" +
            "\t\"太棒啦 \",\n" +
            "\t\"优秀啊\"\n" +
            "\t]\n" +
            "}\n" +
            "\n" +
            "]";

    /**
     * Parses the string on every call, so each caller gets a fresh list of new model objects.
     */
    public static List<SorryTemplateModel> getSorryTemplateList() {
        return JSON.parseArray(data, SorryTemplateModel.class);
    }

    /**
     * Renders the template with its own default captions.
     */
    public static String makeSorryGif(SorryTemplateModel model) {

        return makeSorryGif(model.id, model.defaultSentence);
    }

    public static String makeSorryGif(int templateId, String[] sentences) {


        JSONObject sentenceObj = new JSONObject();
        // Keys follow array order, e.g. {"a","b"} becomes {"sentence0":"a","sentence1":"b"}; null
        // sentences sends an empty object.
        if (sentences != null) {
            for (int i = 0; i < sentences.length; i++) {
                sentenceObj.put("sentence" + (i), sentences[i]);
            }


        }

        try {
            Connection con = Jsoup.connect("https://app.meme-maker.example/memeet/api/v1/template/make");
            con.userAgent("Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2.15)");
            // The reply is JSON, which jsoup rejects by content type unless this is set.
            con.ignoreContentType(true);
            con.data("id", "" + templateId);
            con.data("fillings", sentenceObj.toJSONString());
            // jsoup wraps the reply in an HTML document, so its JSON text is read back from the
            // body element.
            Element body = con.post().body();

            String html = body.html();

            System.out.println(" " + html);
            JSONObject test1 = JSON.parseObject(html);
            JSONObject test2 = JSONObject.parseObject(html);
            SorryResponseModel ret = JSON.parseObject(html, SorryResponseModel.class);


            boolean status = ret.ok;

            // body.url is a path relative to the service host. The model's default body stays in
            // place when the reply omits one, which gives just the host plus an empty path.
            String gifurl = "https://app.meme-maker.example" + ret.body.url;

            System.out.println(" " + status + "  " + gifurl);


            // When ok is false the URL is discarded and the method falls through to return null.
            if (status) {
                return gifurl;

            }

        } catch (Exception e) {

        }
        return null;
    }


}
