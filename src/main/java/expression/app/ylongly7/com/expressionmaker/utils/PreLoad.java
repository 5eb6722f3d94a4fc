/*
 * Runs a two-stage load. doPreload and onPreload run straight away on the caller's thread; then
 * doLoadAll runs on a worker thread and its list goes to onLoadAll on the main thread. Because
 * AsynkCall is used, execute needs to be called from the main thread.
 */
package expression.app.ylongly7.com.expressionmaker.utils;

import java.util.ArrayList;

public abstract class PreLoad {

    OnPreLoad onPreLoad;

    public interface OnPreLoad {
        public ArrayList<Object> doPreload();

        public void onPreload(ArrayList<Object> data);

        public ArrayList<Object> doLoadAll();

        public void onLoadAll(ArrayList<Object> data);
    }

    public PreLoad(OnPreLoad listener) {
        onPreLoad = listener;
    }

    public void execute() {

        ArrayList<Object> preObj = onPreLoad.doPreload();
        onPreLoad.onPreload(preObj);
        AsynkCall.Execute(new AsynkCall.Call() {
            ArrayList<Object> allobj = new ArrayList<Object>();
            @Override
            public void predo() {

            }

            @Override
            public void background() {
                allobj = onPreLoad.doLoadAll();

            }

            @Override
            public void afterdo() {
                onPreLoad.onLoadAll(allobj);

            }
        });
    }
}
