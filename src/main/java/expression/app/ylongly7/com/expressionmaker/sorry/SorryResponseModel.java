/*
 * Holds the render reply: ok decides whether makeSorryGif returns a URL, and body carries its
 * path.
 */
package expression.app.ylongly7.com.expressionmaker.sorry;

public class SorryResponseModel {


    public boolean ok = false;
    public String msg = "";
    public SorryResponse_BodyModel body = new SorryResponse_BodyModel();
}
