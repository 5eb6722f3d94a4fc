/*
 * One template from the embedded JSON; makeSorryGif sends its id and its defaultSentence entries,
 * one caption each.
 */
package expression.app.ylongly7.com.expressionmaker.sorry;

public class SorryTemplateModel {
    public int id = 1;
    public String previewurl = "";
    public String title = "";
    public int sentenceCount = 0;

    public String[] defaultSentence = {};
}
