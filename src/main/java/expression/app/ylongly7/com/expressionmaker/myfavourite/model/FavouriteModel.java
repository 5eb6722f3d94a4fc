package expression.app.ylongly7.com.expressionmaker.myfavourite.model;

/**
 * A plain holder for one favourite that fastjson fills from the stored JSON; from defaults to
 * "web".
 */
public class FavouriteModel {
    public  String folderName ="";
    public  String url = "";
    public  String from = "web";

}
