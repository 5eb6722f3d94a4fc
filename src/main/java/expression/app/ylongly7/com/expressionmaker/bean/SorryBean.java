/*
 * Holds a name, preview image, template name, input count and placeholders.
 */
package expression.app.ylongly7.com.expressionmaker.bean;

public class SorryBean {

    public String name;
    public String preview_image;
    public String template_name;
    public int input_num;
    public String[] input_placeholder;

}
