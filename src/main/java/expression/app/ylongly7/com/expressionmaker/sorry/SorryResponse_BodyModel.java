/*
 * Carries the relative GIF path that makeSorryGif appends to the service host.
 */
package expression.app.ylongly7.com.expressionmaker.sorry;

public class SorryResponse_BodyModel {

    public String url = "";
}
