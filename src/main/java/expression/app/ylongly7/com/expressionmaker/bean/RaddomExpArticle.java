/*
 * Holds a title, a more URL, a list of URLs and an ad flag with an index.
 */
package expression.app.ylongly7.com.expressionmaker.bean;

import java.util.List;

public class RaddomExpArticle {

    public boolean isAD;//是广告
    public int adindex;//第几个
    public String title;

    public String moreurl;
    public List<String> urls;
}
