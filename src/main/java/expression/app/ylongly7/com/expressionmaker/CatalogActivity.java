/*
 * Shows a two-level catalog of image-search categories and a paged image grid for the selected
 * entry. The fixed label array cata1 and the table cata2 are paired by index, and init() turns
 * each cata2 row into one CatalogItem2IdpgAdapter. Choosing a first-level tab, picking from a
 * popup, or dragging past either end of the pager swaps which adapter drives the second-level
 * indicator and the ViewPager. Each page's ViewHolder queries a remote search API with the entry's
 * urltag and appends the results to a four-column RecyclerView, loading further pages when the
 * grid reaches its bottom. Tapping an image opens StaticMethod's share dialog for the full-size
 * URL.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxStringCallback;

import expression.app.ylongly7.com.expressionmaker.activity.MBaseActivity;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.CustomDialog;
import expression.app.ylongly7.com.expressionmaker.view.adapter.GridImgAdapterForCatalogAct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.next.tagview.TagCloudView;

/**
 * init() dereferences catalog1_scrollIndicatorView, catalog2_scrollIndicatorView and viewPager, so
 * all three must be assigned before it runs.
 */
public class CatalogActivity extends MBaseActivity {
    /**
     * One search result: the thumbnail URL and the full image URL, both with any "!dtb" text
     * already removed. Both default to empty strings, not null.
     */
    public class ImgUrlModel{
        public  String urlThumb="";
        public String urlImg="";
    }

    /**
     * A first-level category holding its second-level entries, with title1 as its label.
     */
    class CatalogItem{
        public String title1;
        public ArrayList<CatalogItem2> title2;



        /**
         * Copies the display title of each entry in title2, keeping list order. title2 must be
         * non-null, or the size() call throws.
         */
        public List<String> getTags(){
            List<String> list=new ArrayList<>();
            for (int i=0;i<title2.size();i++){
                list.add(title2.get(i).title2);
            }
            return list;
        }

    }
    /**
     * One second-level entry: the label shown on a tab, and the urltag sent as the search keyword
     * when its page loads.
     */
    class CatalogItem2{
        public String title2;
        public String urltag;

        /**
         * The title comes first and the tag second, matching every entry in the cata2 table.
         */
        public CatalogItem2(String t2, String u2) {
            this.urltag=u2;
            this.title2=t2;
        }
    }

    /**
     * Log tag shared by the fetch callbacks and the pager listeners.
     */
    static final String  Tag="CatalogActivity";
    /**
     * Twelve first-level labels. Index i pairs with row i of cata2 and with cata2adparr.get(i), so
     * this array and cata2 must keep the same length and order. The edge-swipe logic bounds its
     * index with cata1.length but then reads from cata2adparr.
     */
    String[] cata1={"热门","情绪","动作","男女","问候","祝福","人物","动物","电影","综艺","电视","动漫"};
    /**
     * First-level tab strip. Its current item is the index used to choose a cata2adparr adapter.
     */
    ScrollIndicatorView catalog1_scrollIndicatorView;
    /**
     * Second-level tab strip. It is bound to viewPager through indicatorViewPager, so its tabs
     * come from whichever adapter is currently set.
     */
    ScrollIndicatorView catalog2_scrollIndicatorView;
    /**
     * One row per first-level label, each row a list of second-level entries. A tag may appear in
     * several rows, and the first row repeats many entries from the others. Each row gets its own
     * adapter, so a duplicated tag is fetched separately in each row.
     */
    CatalogItem2[][] cata2={{

            new CatalogItem2("微笑","99"),
            new CatalogItem2("冷漠/无所谓","108"),
            new CatalogItem2("尴尬","115"),
            new CatalogItem2("耍帅","126"),
            new CatalogItem2("流泪","135"),
            new CatalogItem2("睡觉","136"),
            new CatalogItem2("吃东西/吃饭","152"),
            new CatalogItem2("想你","157"),
            new CatalogItem2("喜欢/迷恋","158"),
            new CatalogItem2("挑逗/勾引","159"),
            new CatalogItem2("表白","162"),
            new CatalogItem2("约吗","164"),
            new CatalogItem2("春节","175"),
            new CatalogItem2("鹿晗","201"),
            new CatalogItem2("赵丽颖","202"),
            new CatalogItem2("杨幂","205"),
            new CatalogItem2("黄子韬","214"),
            new CatalogItem2("霍建华","223"),
            new CatalogItem2("猫","227"),
            new CatalogItem2("狗","228"),
            new CatalogItem2("快乐大本营","311"),
            new CatalogItem2("极限挑战","318"),
            new CatalogItem2("海贼王","406"),
            new CatalogItem2("火影忍者","412"),
            new CatalogItem2("名侦探柯南","419"),
            new CatalogItem2("宋智孝","720"),
            new CatalogItem2("猫和老鼠","791"),
            new CatalogItem2("彭于晏","796"),
            new CatalogItem2("跳舞","869"),
            new CatalogItem2("火星情报局","875"),
            new CatalogItem2("奔跑吧兄弟","913"),
            new CatalogItem2("进击的巨人第二季","1046"),
            new CatalogItem2("七龙珠","1274"),
            new CatalogItem2("哆啦a梦","1649"),
            new CatalogItem2("关晓彤","1761"),
            new CatalogItem2("明星大侦探","3054"),
            new CatalogItem2("宋慧乔","3610"),
            new CatalogItem2("从零开始的异世界生活","4066"),
            new CatalogItem2("中国有嘻哈","4079"),
            new CatalogItem2("军师联盟","4089"),
            new CatalogItem2("神偷奶爸3","4102"),
            new CatalogItem2("悟空传","4118"),
            new CatalogItem2("小猪佩奇","4137"),
            new CatalogItem2("春风十里不如你","4189"),
            new CatalogItem2("战狼2","4220"),
            new CatalogItem2("三生三世","4249"),
            new CatalogItem2("武林外传","4306"),
            new CatalogItem2("银魂 真人版","4389"),
            new CatalogItem2("蒙面唱将猜猜猜","4416"),
            new CatalogItem2("蜘蛛侠 英雄归来","4444"),
            new CatalogItem2("爸爸去哪儿5","4460"),
            new CatalogItem2("羞羞的铁拳","4545"),
            new CatalogItem2("青春旅社","4558"),
            new CatalogItem2("将军在上","4609"),
            new CatalogItem2("猎场","4657"),
            new CatalogItem2("致我们单纯的小美好","4677"),
            new CatalogItem2("胡一天","4681"),
            new CatalogItem2("无法拥抱的你","4703"),
            new CatalogItem2("柒个我","4716"),
            new CatalogItem2("你好 旧时光","4719"),
            new CatalogItem2("大笑","100"),
            new CatalogItem2("委屈/难过","102"),
            new CatalogItem2("坏笑/猥琐","113"),
            new CatalogItem2("得意","114"),
            new CatalogItem2("安慰","124"),
            new CatalogItem2("卖萌","125"),
            new CatalogItem2("鼓掌","132"),
            new CatalogItem2("吐","139"),
            new CatalogItem2("咒骂","142"),
            new CatalogItem2("郑爽","204"),
            new CatalogItem2("张天爱","206"),
            new CatalogItem2("薛之谦","222"),
            new CatalogItem2("马天宇","225"),
            new CatalogItem2("熊猫","232"),
            new CatalogItem2("爱乐之城","234"),
            new CatalogItem2("五十度灰","235"),
            new CatalogItem2("大闹天竺","237"),
            new CatalogItem2("西游伏妖篇","238"),
            new CatalogItem2("功夫瑜伽","239"),
            new CatalogItem2("长城","241"),
            new CatalogItem2("盗墓笔记","247"),
            new CatalogItem2("功夫熊猫3","252"),
            new CatalogItem2("从你的全世界路过","253"),
            new CatalogItem2("哈利波特","260"),
            new CatalogItem2("X战警","270"),
            new CatalogItem2("外公芳龄38","278"),
            new CatalogItem2("大话西游","287"),
            new CatalogItem2("倩女幽魂","290"),
            new CatalogItem2("我们十七岁","304"),
            new CatalogItem2("爸爸去哪儿4","308"),
            new CatalogItem2("中国新歌声","310"),
            new CatalogItem2("欢乐喜剧人","312"),
            new CatalogItem2("喜剧总动员","314"),
            new CatalogItem2("金星秀","316"),
            new CatalogItem2("三生三世十里桃花","320"),
            new CatalogItem2("大唐荣耀","321"),
            new CatalogItem2("漂亮的李慧珍","322"),
            new CatalogItem2("鬼吹灯之精绝古城","325"),
            new CatalogItem2("蓝色大海的传说","327"),
            new CatalogItem2("神探夏洛克","329"),
            },{

            new CatalogItem2("微笑","99"),
            new CatalogItem2("冷漠/无所谓","108"),
            new CatalogItem2("尴尬","115"),
            new CatalogItem2("大笑","100"),
            new CatalogItem2("委屈/难过","102"),
            new CatalogItem2("坏笑/猥琐","113"),
            new CatalogItem2("得意","114"),
            new CatalogItem2("困惑/疑问","103"),
            new CatalogItem2("惊呆","104"),
            new CatalogItem2("惊讶/震惊","105"),
            new CatalogItem2("生气","106"),
            new CatalogItem2("害羞","109"),
            new CatalogItem2("抓狂","110"),
            new CatalogItem2("激动","111"),
            new CatalogItem2("鄙视","112"),
            new CatalogItem2("无奈/无语","119"),
            new CatalogItem2("纠结","120"),
            new CatalogItem2("烦躁","121"),
            new CatalogItem2("郁闷","122"),
            new CatalogItem2("害怕","123"),
            new CatalogItem2("不屑","107"),
            new CatalogItem2("傲慢","116"),
            new CatalogItem2("可怜","118"),
            new CatalogItem2("奸笑/阴险","117"),


    },{

    new CatalogItem2("耍帅","126"),
    new CatalogItem2("流泪","135"),
    new CatalogItem2("睡觉","136"),
    new CatalogItem2("吃东西/吃饭","152"),
    new CatalogItem2("跳舞","869"),
    new CatalogItem2("安慰","124"),
    new CatalogItem2("卖萌","125"),
    new CatalogItem2("鼓掌","132"),
    new CatalogItem2("吐","139"),
    new CatalogItem2("咒骂","142"),
    new CatalogItem2("白眼","141"),
    new CatalogItem2("嘘","143"),
    new CatalogItem2("晕倒","144"),
    new CatalogItem2("擦汗","146"),
    new CatalogItem2("哈欠","147"),
    new CatalogItem2("喷血","156"),
    new CatalogItem2("调皮","127"),
    new CatalogItem2("攻击","130"),
    new CatalogItem2("揉脸","131"),
    new CatalogItem2("发火","138"),
    new CatalogItem2("泪奔","148"),
    new CatalogItem2("回头","151"),
    new CatalogItem2("送花","153"),
    new CatalogItem2("抠鼻","133"),
    new CatalogItem2("打脸","128"),
    new CatalogItem2("掀桌子","129"),
    new CatalogItem2("撇嘴","134"),
    new CatalogItem2("大哭","137"),
    new CatalogItem2("偷笑","140"),
    new CatalogItem2("敲打","145"),
    new CatalogItem2("托腮/托脸","149"),
    new CatalogItem2("磕头","150"),
    new CatalogItem2("捂眼/不想看","154"),
    new CatalogItem2("扮鬼脸","155"),

    },{

    new CatalogItem2("想你","157"),
    new CatalogItem2("喜欢/迷恋","158"),
    new CatalogItem2("挑逗/勾引","159"),
    new CatalogItem2("表白","162"),
    new CatalogItem2("约吗","164"),
    new CatalogItem2("拥抱/抱抱","160"),
    new CatalogItem2("热吻","161"),
    new CatalogItem2("亲亲/么么哒","163"),
    new CatalogItem2("玫瑰","165"),
    new CatalogItem2("拒绝","166"),
    new CatalogItem2("比心","600"),
    new CatalogItem2("眨眼","3616"),


    },{

    new CatalogItem2("在吗/人呢","167"),
    new CatalogItem2("早上好","168"),
    new CatalogItem2("晚安","169"),
    new CatalogItem2("你好","170"),
    new CatalogItem2("大家好","171"),
    new CatalogItem2("再见","172"),
    new CatalogItem2("晚上好","173"),


    },{

    new CatalogItem2("春节","175"),
    new CatalogItem2("新年/元旦","174"),
    new CatalogItem2("儿童节","178"),
    new CatalogItem2("七夕","180"),
    new CatalogItem2("中秋节","182"),
    new CatalogItem2("国庆节","183"),
    new CatalogItem2("光棍节","185"),
    new CatalogItem2("圣诞节","187"),
    new CatalogItem2("感恩节","188"),
    new CatalogItem2("万圣节","193"),
    new CatalogItem2("平安夜","198"),
    new CatalogItem2("元宵","176"),
    new CatalogItem2("劳动节","177"),
    new CatalogItem2("端午节","179"),
    new CatalogItem2("教师节","181"),
    new CatalogItem2("重阳节","184"),
    new CatalogItem2("情人节","186"),
    new CatalogItem2("母亲节","189"),
    new CatalogItem2("父亲节","190"),
    new CatalogItem2("愚人节","192"),
    new CatalogItem2("生日","194"),

    },{

            new CatalogItem2("鹿晗","201"),
            new CatalogItem2("赵丽颖","202"),
            new CatalogItem2("杨幂","205"),
            new CatalogItem2("黄子韬","214"),
            new CatalogItem2("霍建华","223"),
            new CatalogItem2("宋智孝","720"),
            new CatalogItem2("彭于晏","796"),
            new CatalogItem2("关晓彤","1761"),
            new CatalogItem2("宋慧乔","3610"),
            new CatalogItem2("胡一天","4681"),
            new CatalogItem2("郑爽","204"),
            new CatalogItem2("张天爱","206"),
            new CatalogItem2("薛之谦","222"),
            new CatalogItem2("马天宇","225"),
            new CatalogItem2("邓超","446"),
            new CatalogItem2("林允儿","605"),
            new CatalogItem2("权志龙","698"),
            new CatalogItem2("吴世勋","727"),
            new CatalogItem2("王嘉尔","936"),
            new CatalogItem2("林更新","973"),
            new CatalogItem2("黄宗泽","4188"),
            new CatalogItem2("陈伟霆","200"),
            new CatalogItem2("李易峰","207"),
            new CatalogItem2("范冰冰","217"),
            new CatalogItem2("杨洋","218"),
            new CatalogItem2("刘诗诗","221"),
            new CatalogItem2("汤姆·希德勒斯顿","941"),
            new CatalogItem2("郭德纲","957"),
            new CatalogItem2("陈奕迅","958"),
            new CatalogItem2("TFBOYS","203"),
            new CatalogItem2("胡歌","211"),
            new CatalogItem2("吴亦凡","212"),
            new CatalogItem2("Angelababy","213"),
            new CatalogItem2("刘亦菲","216"),
            new CatalogItem2("李小璐","226"),
            new CatalogItem2("张艺兴","209"),
            new CatalogItem2("王子文","210"),
            new CatalogItem2("王凯","215"),
            new CatalogItem2("杨紫","220"),
            new CatalogItem2("南柱赫","199"),
            new CatalogItem2("朴宝剑","208"),
            new CatalogItem2("唐嫣","219"),
            new CatalogItem2("黄景瑜","224"),
            new CatalogItem2("小S","441"),
            new CatalogItem2("papi酱","442"),
            new CatalogItem2("岳云鹏","704"),
            new CatalogItem2("李光洙","728"),
            new CatalogItem2("新垣结衣","738"),
            new CatalogItem2("乔杉","752"),
            new CatalogItem2("SNH48","971"),
            new CatalogItem2("董卿","1525"),
            new CatalogItem2("李知恩","3933"),
            new CatalogItem2("王大陆","4065"),
            new CatalogItem2("特洛耶·希文","4134"),
    },{

            new CatalogItem2("猫","227"),
            new CatalogItem2("狗","228"),
            new CatalogItem2("熊猫","232"),
            new CatalogItem2("海豹","1100"),
            new CatalogItem2("猪","1113"),
            new CatalogItem2("土拨鼠","4311"),
            new CatalogItem2("浣熊","229"),
            new CatalogItem2("鸡","230"),
            new CatalogItem2("鸭","231"),
            new CatalogItem2("其它动物","233"),
            new CatalogItem2("考拉","854"),

    },{

    new CatalogItem2("神偷奶爸3","4102"),
    new CatalogItem2("悟空传","4118"),
    new CatalogItem2("战狼2","4220"),
    new CatalogItem2("三生三世","4249"),
    new CatalogItem2("银魂 真人版","4389"),
    new CatalogItem2("蜘蛛侠 英雄归来","4444"),
    new CatalogItem2("羞羞的铁拳","4545"),
    new CatalogItem2("爱乐之城","234"),
    new CatalogItem2("五十度灰","235"),
    new CatalogItem2("大闹天竺","237"),
    new CatalogItem2("西游伏妖篇","238"),
    new CatalogItem2("功夫瑜伽","239"),
    new CatalogItem2("长城","241"),
    new CatalogItem2("盗墓笔记","247"),
    new CatalogItem2("功夫熊猫3","252"),
    new CatalogItem2("从你的全世界路过","253"),
    new CatalogItem2("哈利波特","260"),
    new CatalogItem2("X战警","270"),
    new CatalogItem2("外公芳龄38","278"),
    new CatalogItem2("大话西游","287"),
    new CatalogItem2("倩女幽魂","290"),
    new CatalogItem2("疯狂动物城","799"),
    new CatalogItem2("速度与激情8","962"),
    new CatalogItem2("愤怒的小鸟","965"),
    new CatalogItem2("喜欢你","1483"),
    new CatalogItem2("春娇救志明","1923"),
    new CatalogItem2("摔跤吧！爸爸","2024"),
    new CatalogItem2("加勒比海盗5","3095"),
    new CatalogItem2("神奇女侠","3604"),
    new CatalogItem2("新木乃伊","4032"),
    new CatalogItem2("变形金刚5：最后的骑士","4059"),
    new CatalogItem2("绝世高手","4111"),
    new CatalogItem2("绣春刀·修罗战场","4198"),
    new CatalogItem2("欢乐好声音","236"),
    new CatalogItem2("侠盗一号","240"),
    new CatalogItem2("王牌逗王牌","250"),
    new CatalogItem2("变形金刚","254"),
    new CatalogItem2("蜘蛛侠","263"),
    new CatalogItem2("肖申克的救赎","272"),
    new CatalogItem2("湄公河行动","242"),
    new CatalogItem2("七月与安生","244"),
    new CatalogItem2("釜山行","246"),
    new CatalogItem2("魔兽","249"),
    new CatalogItem2("钢铁侠","255"),
    new CatalogItem2("使徒行者","256"),
    new CatalogItem2("傲慢与偏见","259"),
    new CatalogItem2("爱丽丝梦游仙境","266"),
    new CatalogItem2("美国队长","277"),
    new CatalogItem2("危城","282"),
    new CatalogItem2("爱宠大机密","288"),
    new CatalogItem2("阿甘正传","294"),
    new CatalogItem2("冰河世纪5","296"),
    new CatalogItem2("了不起的盖茨比","297"),
    new CatalogItem2("爵迹","299"),
    new CatalogItem2("夏有乔木雅望天堂","248"),
    new CatalogItem2("少年派的奇幻漂流","257"),
    new CatalogItem2("七宗罪","258"),
    new CatalogItem2("三傻大闹宝莱坞","261"),
    new CatalogItem2("荒野猎人","264"),
    new CatalogItem2("让子弹飞","269"),
    new CatalogItem2("忍者神龟","271"),
    new CatalogItem2("断背山","285"),
    new CatalogItem2("寻龙诀","286"),
    new CatalogItem2("侏罗纪世界","289"),
    new CatalogItem2("唐伯虎点秋香","291"),
    new CatalogItem2("消失的爱人","293"),
    new CatalogItem2("星际穿越","295"),
    new CatalogItem2("李雷和韩梅梅","3760"),
    new CatalogItem2("明月几时有","4143"),
    new CatalogItem2("心理罪","4299"),
    new CatalogItem2("机械师2：复活","298"),
    new CatalogItem2("梦想合伙人","243"),
    new CatalogItem2("谎言西西里","245"),
    new CatalogItem2("海洋之歌","265"),
    new CatalogItem2("独立日","268"),
    new CatalogItem2("闪灵","274"),
    new CatalogItem2("公民凯恩","275"),
    new CatalogItem2("那件疯狂小事叫爱情","279"),
    new CatalogItem2("爸爸的木房子","281"),
    new CatalogItem2("我们诞生在中国","283"),
    new CatalogItem2("火锅英雄","284"),
    new CatalogItem2("西游记之大圣归来","292"),
    new CatalogItem2("神偷奶爸","802"),
    new CatalogItem2("傲娇与偏见","966"),
    new CatalogItem2("一念无明","1485"),
    new CatalogItem2("鲛珠传","4253"),
    },{

    new CatalogItem2("快乐大本营","311"),
    new CatalogItem2("极限挑战","318"),
    new CatalogItem2("火星情报局","875"),
    new CatalogItem2("奔跑吧兄弟","913"),
    new CatalogItem2("明星大侦探","3054"),
    new CatalogItem2("中国有嘻哈","4079"),
    new CatalogItem2("蒙面唱将猜猜猜","4416"),
    new CatalogItem2("爸爸去哪儿5","4460"),
    new CatalogItem2("青春旅社","4558"),
    new CatalogItem2("我们十七岁","304"),
    new CatalogItem2("爸爸去哪儿4","308"),
    new CatalogItem2("中国新歌声","310"),
    new CatalogItem2("欢乐喜剧人","312"),
    new CatalogItem2("喜剧总动员","314"),
    new CatalogItem2("金星秀","316"),
    new CatalogItem2("今夜百乐门","305"),
    new CatalogItem2("拜托了衣橱","306"),
    new CatalogItem2("真正男子汉","309"),
    new CatalogItem2("天籁之战","317"),
    new CatalogItem2("高能少年团","961"),
    new CatalogItem2("约吧大明星","2388"),
    new CatalogItem2("姐姐好饿","3658"),
    new CatalogItem2("金曲捞","4050"),
    new CatalogItem2("我想和你唱","4084"),
    new CatalogItem2("明日之子","4185"),
    new CatalogItem2("梦想的声音","303"),
    new CatalogItem2("了不起的孩子","307"),
    new CatalogItem2("跨界喜剧王","319"),
    new CatalogItem2("放开我北鼻","757"),
    new CatalogItem2("花儿与少年3","1420"),
    new CatalogItem2("七十二层奇楼","2093"),
    new CatalogItem2("妈妈是超人","2153"),
    new CatalogItem2("透鲜滴星期天","2171"),
    new CatalogItem2("脑力男人时代","2477"),
    new CatalogItem2("拜托了冰箱","4055"),
    new CatalogItem2("我们相爱吧","4113"),
    new CatalogItem2("小手牵小狗","4332"),
    new CatalogItem2("脱口秀大会","4445"),
    new CatalogItem2("超凡魔术师","4569"),
    },{

    new CatalogItem2("军师联盟","4089"),
    new CatalogItem2("春风十里不如你","4189"),
    new CatalogItem2("武林外传","4306"),
    new CatalogItem2("将军在上","4609"),
    new CatalogItem2("猎场","4657"),
    new CatalogItem2("致我们单纯的小美好","4677"),
    new CatalogItem2("无法拥抱的你","4703"),
    new CatalogItem2("柒个我","4716"),
    new CatalogItem2("你好 旧时光","4719"),
    new CatalogItem2("三生三世十里桃花","320"),
    new CatalogItem2("大唐荣耀","321"),
    new CatalogItem2("漂亮的李慧珍","322"),
    new CatalogItem2("鬼吹灯之精绝古城","325"),
    new CatalogItem2("蓝色大海的传说","327"),
    new CatalogItem2("神探夏洛克","329"),
    new CatalogItem2("青云志","330"),
    new CatalogItem2("请回答1988","335"),
    new CatalogItem2("锦绣未央","341"),
    new CatalogItem2("太阳的后裔","344"),
    new CatalogItem2("微微一笑很倾城","346"),
    new CatalogItem2("欢乐颂","352"),
    new CatalogItem2("余罪","356"),
    new CatalogItem2("琅琊榜","359"),
    new CatalogItem2("甄嬛传","375"),
    new CatalogItem2("择天记","378"),
    new CatalogItem2("人民的名义","949"),
    new CatalogItem2("鲜肉老师","964"),
    new CatalogItem2("外科风云","1137"),
    new CatalogItem2("思美人","1902"),
    new CatalogItem2("楚乔传","3581"),
    new CatalogItem2("欢乐颂2","3588"),
    new CatalogItem2("我的前半生","4148"),
    new CatalogItem2("我们的少年时代","4151"),
    new CatalogItem2("双世宠妃","4165"),
    new CatalogItem2("浪花一朵朵","4240"),
    new CatalogItem2("鬼吹灯之黄皮子坟","4260"),
    new CatalogItem2("河神","4283"),
    new CatalogItem2("家有儿女","4305"),
    new CatalogItem2("秦时丽人明月心","4310"),
    new CatalogItem2("那年花开月正圆","4377"),
    new CatalogItem2("传奇大亨","4551"),
    new CatalogItem2("孤独又灿烂的神一鬼怪","326"),
    new CatalogItem2("飞刀又见飞刀","328"),
    new CatalogItem2("老友记","332"),
    new CatalogItem2("法医秦明","337"),
    new CatalogItem2("如果蜗牛有爱情","340"),
    new CatalogItem2("老九门","347"),
    new CatalogItem2("步步惊心","349"),
    new CatalogItem2("麻雀","353"),
    new CatalogItem2("花千骨","354"),
    new CatalogItem2("好先生","358"),
    new CatalogItem2("生活大爆炸","372"),
    new CatalogItem2("亲爱的翻译官","377"),
    new CatalogItem2("无心法师","3293"),
    new CatalogItem2("醉玲珑","4170"),
    new CatalogItem2("举重妖精金福珠","331"),
    new CatalogItem2("继承者们","339"),
    new CatalogItem2("破产姐妹","345"),
    new CatalogItem2("幻城","348"),
    new CatalogItem2("W两个世界","361"),
    new CatalogItem2("小别离","362"),
    new CatalogItem2("上瘾","365"),
    new CatalogItem2("九州天空城","370"),
    new CatalogItem2("亲爱的公主病","376"),
    new CatalogItem2("致青春","379"),
    new CatalogItem2("遇见王沥川","371"),
    new CatalogItem2("龙珠传奇","2147"),
    new CatalogItem2("夏至未至","3267"),
    new CatalogItem2("上古情歌","4028"),
    new CatalogItem2("深夜食堂","4042"),
    new CatalogItem2("颤抖吧 阿部","4372"),
    new CatalogItem2("奇星记","323"),
    new CatalogItem2("西涯侠","324"),
    new CatalogItem2("Healer","336"),
    new CatalogItem2("住在我家的男人","338"),
    new CatalogItem2("欢喜密探","342"),
    new CatalogItem2("绯闻女孩","355"),
    new CatalogItem2("打架吧鬼神","360"),
    new CatalogItem2("任意依恋","363"),
    new CatalogItem2("双刺","364"),
    new CatalogItem2("解密","366"),
    new CatalogItem2("奶酷陷阱","367"),
    new CatalogItem2("doctors","368"),
    new CatalogItem2("旋风少女2","369"),
    new CatalogItem2("又是吴海英","374"),
    new CatalogItem2("漂洋过海来看你","960"),
    new CatalogItem2("继承人","963"),
    new CatalogItem2("赛小花的远大前程","1484"),
    },{

    new CatalogItem2("海贼王","406"),
    new CatalogItem2("火影忍者","412"),
    new CatalogItem2("名侦探柯南","419"),
    new CatalogItem2("猫和老鼠","791"),
    new CatalogItem2("进击的巨人第二季","1046"),
    new CatalogItem2("七龙珠","1274"),
    new CatalogItem2("哆啦a梦","1649"),
    new CatalogItem2("从零开始的异世界生活","4066"),
    new CatalogItem2("小猪佩奇","4137"),
    new CatalogItem2("一拳超人","381"),
    new CatalogItem2("小林家的龙女仆","384"),
    new CatalogItem2("怪诞小镇","385"),
    new CatalogItem2("夏目友人帐","391"),
    new CatalogItem2("龙猫","397"),
    new CatalogItem2("你的名字","400"),
    new CatalogItem2("食戟之灵","405"),
    new CatalogItem2("银魂","413"),
    new CatalogItem2("家庭教师","418"),
    new CatalogItem2("犬夜叉","422"),
    new CatalogItem2("樱桃小丸子","423"),
    new CatalogItem2("美少女战士","424"),
    new CatalogItem2("灌篮高手","425"),
    new CatalogItem2("东京食尸鬼","428"),
    new CatalogItem2("蜡笔小新","469"),
    new CatalogItem2("海绵宝宝","818"),
    new CatalogItem2("咱们裸熊","383"),
    new CatalogItem2("地狱少女","386"),
    new CatalogItem2("四月是你的谎言","387"),
    new CatalogItem2("干物妹小埋","388"),
    new CatalogItem2("萤火之森","395"),
    new CatalogItem2("排球少年","402"),
    new CatalogItem2("JOJO的奇妙冒险","409"),
    new CatalogItem2("元气少女缘结神","411"),
    new CatalogItem2("暗杀教室","415"),
    new CatalogItem2("钢之炼金术师","420"),
    new CatalogItem2("吸血鬼骑士","421"),
    new CatalogItem2("昭和元禄落语心中","382"),
    new CatalogItem2("在下坂本，有何贵干","389"),
    new CatalogItem2("中二病也要谈恋爱","392"),
    new CatalogItem2("甜甜私房猫","393"),
    new CatalogItem2("齐木楠雄的灾难","394"),
    new CatalogItem2("起风了","398"),
    new CatalogItem2("悬崖上的金鱼姬","399"),
    new CatalogItem2("借东西的小人阿莉埃蒂","401"),
    new CatalogItem2("冰上的尤里","403"),
    new CatalogItem2("文豪野犬","407"),
    new CatalogItem2("樱花庄的宠物女孩","414"),
    new CatalogItem2("野良神","417"),
    new CatalogItem2("3月的狮子","390"),
    new CatalogItem2("吹响悠风号2","404"),
    new CatalogItem2("鬼牌游戏","408"),
    new CatalogItem2("只有我不存在的城市","410"),
    new CatalogItem2("鬼灯的冷彻","416"),
    new CatalogItem2("男子高中生的日常","426"),
    new CatalogItem2("蔷薇少女","427"),
    new CatalogItem2("银之钥","429"),
    new CatalogItem2("侵略！乌贼娘","768"),
    new CatalogItem2("神奇宝贝","808"),
    new CatalogItem2("仓鼠管家","4123"),
    }};

    /**
     * Hosts one page per second-level entry. The page change listener added in init() reads its
     * scroll states to detect drags past either end.
     */
    ViewPager viewPager;
    /**
     * Couples catalog2_scrollIndicatorView with viewPager. Its adapter is replaced whenever the
     * first-level selection changes, and it is only created partway through init().
     */
    private IndicatorViewPager indicatorViewPager;
    /**
     * Adapters built in init(), one per cata2 row and in the same order, so they can be indexed by
     * the first-level position.
     */
    private ArrayList<CatalogItem2IdpgAdapter> cata2adparr;




    /**
     * Adapter for one first-level category. Each second-level entry supplies one tab label and one
     * page, and the page is a grid of search results fetched with that entry's urltag.
     */
    class CatalogItem2IdpgAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter{
        /**
         * Replaced in the constructor by a fixed-size list view over the given row, so entries can
         * be read but not added or removed.
         */
        List<CatalogItem2> datas=new ArrayList<>();

        /**
         * count is fixed here from the row length, so getCount() stays equal to the number of tabs
         * and pages for the adapter's lifetime.
         */
        public CatalogItem2IdpgAdapter(CatalogItem2[] data){
            count=data.length;
            datas=Arrays.asList(data);
        }

        /**
         * Builds the labels for the second-level popup in tab order, so a tag's position in the
         * popup equals its page index.
         */
        public List<String> getTitles(){
            List<String> list=new ArrayList<>();
            for(int i=0;i<datas.size();i++){
                list.add(datas.get(i).title2);
            }
            return  list;
        }

        /**
         * Reuses convertView when one is supplied. The cast below requires the root of tab_top to
         * be a TextView.
         */
        @Override
        public View getViewForTab(int i, View view, ViewGroup viewGroup) {
            if(view==null){
                view= getLayoutInflater().inflate(R.layout.tab_top,viewGroup,false);
            }
            TextView textView=(TextView)view;
            textView.setText(datas.get(i).title2);
            return view;
        }

        /**
         * Per-page state kept in the page view's tag: the grid, its adapter, the result list, the
         * load dialog, a request lock, the next page number and the tag being shown. One holder
         * lives as long as its page view, across tag changes.
         */
        class ViewHolder{
            RecyclerView gridView;
            GridImgAdapterForCatalogAct _gridadapter;
            /**
             * The click handler looks up urlImg in this list by grid position.
             */
            List<ImgUrlModel> imgurldata=new ArrayList<>();

            public ViewHolder() {
            }

            /**
             * Created once per holder, when the holder is constructed. It is reused for every
             * request that holder makes.
             */
            final Dialog loaddialog= StaticMethod.showLoading_noblock(CatalogActivity.this);
            /**
             * True while a request for curUrltag is in flight. It is cleared on error, on cancel,
             * after a successful parse and when parsing throws, so the next bottom-scroll can
             * fetch again.
             */
            boolean fetchLock=false;
            /**
             * Next page to request. It starts at 1 and becomes page+1 only after a successful
             * parse, so loading page 1 sets it to 2. A failed page keeps its number and is
             * requested again on the next bottom-scroll.
             */
            int pageindex=1;
            /**
             * Tag of the most recent request. Every callback compares the tag it captured against
             * this value and ignores its result if the page has since switched tags.
             */
            String curUrltag="";
            /**
             * Requests one page of results for urltag and appends them to this holder's grid. A
             * repeat call for the same tag while a request is pending returns early. A different
             * tag always proceeds: it replaces curUrltag, so late callbacks for the old tag are
             * dropped.
             */
            public void startFetch(final String urltag, final int page){
                loaddialog.show();
                // Example: two bottom-scroll events for the same tag arrive before the first
                // response. The second call stops here, and no duplicate page is appended.
                if(true==fetchLock && urltag.equals(curUrltag)){
                    return;
                }
                curUrltag=urltag;
                // The keyword goes in the query string, and the page number is sent through the
                // paras map under the key "page".
                String url="https://www.pkdoutu.com/api/search?keyword="+curUrltag;
                fetchLock=true;
                HashMap<String,Object> paras=new HashMap<String,Object>();
                paras.put("page",page);
                // A new client is built on every call, pointing at the same host as the request
                // URL.
                Novate novate = new Novate.Builder(CatalogActivity.this)
                        .baseUrl("https://www.pkdoutu.com")
                        .skipSSLSocketFactory(false)
                        .build();
                novate.rxGet(url, paras, new RxStringCallback() {
                    @Override
                    public void onError(Object tag, final com.tamic.novate.Throwable e) {
                        if(!urltag.equals(curUrltag)) return;//页面已换了分类，丢弃旧分类的结果
                        fetchLock=false;
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                        // A stale cancel for a previous tag must not clear the lock or dismiss the
                        // dialog, because both now belong to the newer request.
                        if(!urltag.equals(curUrltag)) return;
                        fetchLock=false;
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onNext(Object tag, String response) {
                        // When the tag has changed, the newer request owns fetchLock and the
                        // dialog, so this response leaves both alone and appends nothing.
                        if(!urltag.equals(curUrltag)) return;
                        loaddialog.dismiss();
                        try{
                            Log.i(Tag,response);
                            // Expects an object holding "status" and a "data" object, with "data"
                            // containing a "list" of items that each have "thumb" and "pic". If
                            // "status" or "data" is missing, a NullPointerException is thrown and
                            // lands in the catch below.
                            JSONObject JSON=JSONObject.parseObject(response);
                            String status=JSON.get("status").toString();
                            JSONArray data=JSON.getJSONObject("data").getJSONArray("list");
                            String more=JSON.getJSONObject("data").getString("more");
                            List<ImgUrlModel> imgUrlModellist=new ArrayList<>();
                            for(int i=0;i<data.size();i++){
                                String timgurl=data.getJSONObject(i).getString("thumb");
                                String imgurl=data.getJSONObject(i).getString("pic");
                                // replaceAll treats its pattern as a regex, but "!dtb" has no
                                // special characters, so every literal occurrence is removed.
                                // Example: "x.jpg!dtb" becomes "x.jpg".
                                timgurl=timgurl.replaceAll("!dtb","");
                                imgurl=imgurl.replaceAll("!dtb","");
                                ImgUrlModel one=new ImgUrlModel();
                                one.urlImg=imgurl;
                                one.urlThumb=timgurl;
                                imgUrlModellist.add(one);
                            }
                            // Appends rather than replaces, so each later page extends the grid
                            // that is already showing. The grid is only emptied in getViewForPage.
                            _gridadapter.add(imgUrlModellist);
                            pageindex=page+1;
                            fetchLock=false;

                        }catch (Exception e){
                            fetchLock=false;
                            Log.e(Tag,"startSearch "+e.toString());
                        }
                    }

                });
            }
        }
        /**
         * Builds the holder and listeners only when no view is recycled, and reuses the stored
         * holder otherwise. On every call it clears the grid and starts again from page 1 with the
         * tag at itemPosition, so a reused view never shows the previous tab's images.
         */
        @Override
        public View getViewForPage(final int itemPosition, View convertView, ViewGroup container) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The grid inside this layout must have the id gridview and be a RecyclerView, or
                // the cast below fails.
                convertView = getLayoutInflater().inflate(R.layout.fragment_tabmain_item, container, false);
                viewHolder= new ViewHolder();
                viewHolder.gridView = (RecyclerView) convertView.findViewById(R.id.gridview);
                viewHolder.imgurldata=new ArrayList<>();
                // The adapter gets the screen width and the column count 4, the same 4 used by the
                // GridLayoutManager below.
                viewHolder._gridadapter=new GridImgAdapterForCatalogAct(CatalogActivity.this,viewHolder.imgurldata,
                        StaticMethod.getScreenWidth(CatalogActivity.this),4);
                GridLayoutManager mgr = new GridLayoutManager(CatalogActivity.this, 4);
                viewHolder.gridView.setLayoutManager(mgr);

                viewHolder.gridView.setAdapter(viewHolder._gridadapter);
                // Final copy so the anonymous listeners can reach this holder's list, grid and
                // fetch state.
                final ViewHolder holder = viewHolder;
                viewHolder._gridadapter.setOnItemClickListener(new GridImgAdapterForCatalogAct.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int Position) {
                        // Position indexes imgurldata, so the share dialog receives the full image
                        // URL rather than the thumbnail.
                        String curImgUrl=holder.imgurldata.get(Position).urlImg;
                        StaticMethod.showShareImgDialog(CatalogActivity.this,curImgUrl,true,null,0,"web");
                    }

                    // Overload taking a URL directly. It opens the same share dialog with the same
                    // arguments as the positional overload.
                    public void onItemClick(View view, String data) {
                        StaticMethod.showShareImgDialog(CatalogActivity.this,data,true,null,0,"web");
                    }
                });
                viewHolder.gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Runs on every scroll-state change. When the grid is at its bottom, it
                        // requests the next page of the tag the holder currently shows, and the
                        // lock in startFetch stops repeat requests.
                        if(StaticMethod.isSlideToBottom(holder.gridView)) {// 慢慢滚动到底部

                            if(holder.pageindex>=1) {
                                holder.startFetch(holder.curUrltag,holder.pageindex);
                            }
                        }
                    }

                });
                // Stores the holder so a recycled view can recover its grid, adapter and fetch
                // state.
                convertView.setTag(viewHolder);
            } else {
                viewHolder= (ViewHolder) convertView.getTag();
            }

            // Clearing before the fetch means a page that is rebound shows only results for its
            // current tag, starting from page 1.
            viewHolder._gridadapter.clear();
            viewHolder.startFetch(getUrltag(itemPosition),1);

            return convertView;
        }

        /**
         * Set once in the constructor from the row length.
         */
        private final int count;

        @Override
        public int getCount() {
            return count;
        }
        /**
         * Maps a page index to the keyword for that page. It throws if pos is outside the row.
         */
        public String getUrltag(int pos){
            return  datas.get(pos).urltag;
        }
    }


    /**
     * Feeds the first-level tab strip with one tab_top TextView per label, in array order.
     */
    private class TextAdapter extends Indicator.IndicatorAdapter{
        private List<String> texts;
        private final int count;
        public TextAdapter(String[] array) {
            count=array.length;
            texts=Arrays.asList(array);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(texts.get(position));
            return convertView;
        }
    }

    boolean imv1tag=false,imv2tag=false;
    /**
     * Anchors for the two popups. showPopCatalogview reads their window location and width, so
     * they must be assigned before onDrop1click or onDrop2click runs.
     */
    ImageView imv1,imv2;
    /**
     * Opens a popup of all first-level labels. Picking one moves the first-level strip, installs
     * that category's adapter and shows its first page, the same steps the strip's own select
     * listener performs.
     */
    void onDrop1click() {
        List<String> tags = Arrays.asList(cata1);
        showPopCatalogview(imv1, tags, new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(final int position) {
                catalog1_scrollIndicatorView.setCurrentItem(position, true);
                indicatorViewPager.setAdapter(cata2adparr.get(position));
                indicatorViewPager.setCurrentItem(0, true);
            }
        });
    }
    /**
     * Lists the second-level titles of the current first-level category. Picking one moves both
     * the second-level strip and the pager to that index, which is valid because the titles come
     * from the adapter currently shown.
     */
    void onDrop2click() {

        int ind = catalog1_scrollIndicatorView.getCurrentItem();
        List<String> tags = cata2adparr.get(ind).getTitles();
        showPopCatalogview(imv2, tags, new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(final int position) {
                catalog2_scrollIndicatorView.setCurrentItem(position, true);
                indicatorViewPager.setCurrentItem(position, true);
            }
        });
    }

    /**
     * Order matters here. cata2adparr must be filled before indicatorViewPager is created and
     * given adapter 0, and the first-level select listener refers to indicatorViewPager, which is
     * only assigned further down. The listener works because it runs later, on user selection.
     */
    void init(){
        catalog1_scrollIndicatorView.setAdapter(new TextAdapter(cata1));

        float unselectSize = 19;
        // The multiplier of 1.0 makes the selected and unselected sizes both 19, so the transition
        // changes only the color, not the text size.
        float selectSize = unselectSize * 1.0f;
        int padHorizontal = StaticMethod.dip2px(this, 10);

        int selectColor = getResources().getColor(R.color.common_orange);
        int unSelectColor = getResources().getColor(R.color.common_black_3);
        //切换监听器
        catalog1_scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor,unSelectColor).setSize(selectSize, unselectSize));
        // Orange underline bar on the first-level strip. The same bar is set on the second-level
        // strip below.
        catalog1_scrollIndicatorView.setScrollBar(new ColorBar(getApplicationContext(), selectColor, 5));

        cata2adparr=new ArrayList<>();

        // Index i here matches cata1[i]. Every row becomes an adapter whose count is the row
        // length, for example 12 for the fourth row and 7 for the fifth.
        for(int i=0;i<cata2.length;i++){
            CatalogItem2IdpgAdapter item=new CatalogItem2IdpgAdapter(cata2[i]);
            cata2adparr.add(item);
        }
        catalog2_scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor,unSelectColor).setSize(selectSize, unselectSize));
        catalog2_scrollIndicatorView.setScrollBar(new ColorBar(getApplicationContext(), selectColor, 5));


        // Switching first-level category replaces every second-level tab and page and returns to
        // the category's first entry.
        catalog1_scrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                indicatorViewPager.setAdapter(cata2adparr.get(select));
                indicatorViewPager.setCurrentItem(0, true);
            }
        });

        //点击跳转
        indicatorViewPager = new IndicatorViewPager(catalog2_scrollIndicatorView, viewPager);
        // Starts on the first row, matching the first-level strip's default of index 0.
        indicatorViewPager.setAdapter(cata2adparr.get(0));

        // Only logs the previous and current page indexes. It does not change any state.
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                Log.i(Tag,"  "+preItem+"   "+currentItem);
                if(0==preItem&&preItem>currentItem){
                    Log.i(Tag,"left");
                }

            }
        });



        // Lets a drag past either end of the pager move to the adjacent first-level category,
        // using the drag state to tell an edge push apart from a normal page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last page index reported by either onPageScrolled or onPageSelected. The edge checks
            // compare it with 0 and with the last page index.
            int pos=0;
            /**
             * SCROLL_SATE_IDLE：静止状态
             * SCROLL_SATE_DRAGDING：拖拽滑动状态
             * SCROLL_SATE_SETTLING：惯性滑动状态
             */
            private boolean mIsScrolled;
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                pos=i;
            }

            @Override
            public void onPageSelected(int i) {
                pos=i;
            }

            // A DRAGGING state followed straight by IDLE, with no SETTLING between them, leaves
            // mIsScrolled false. That means the drag ended without moving to another page, which
            // is what happens when pushing past an edge. Any IDLE reached through SETTLING skips
            // the edge handling.
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (!mIsScrolled) {
                            Log.i("tag", "call last");
                            int curcat1pos=catalog1_scrollIndicatorView.getCurrentItem();
                            int curcat2len=cata2adparr.get(curcat1pos).getCount();
                            // Forward wrap. If the fourth category, with 12 entries, is on page
                            // 11, the strip moves to index 4 and the pager shows page 0 of the
                            // seventh-row adapter. The last category never wraps forward.
                            if(curcat1pos<cata1.length-1&&pos==curcat2len-1){
                                catalog1_scrollIndicatorView.setCurrentItem(curcat1pos+1, true);
                                indicatorViewPager.setAdapter(cata2adparr.get(curcat1pos+1));
                                indicatorViewPager.setCurrentItem(0, true);
                            } else if(curcat1pos>0&&pos==0){
                                catalog1_scrollIndicatorView.setCurrentItem(curcat1pos-1, true);
                                indicatorViewPager.setAdapter(cata2adparr.get(curcat1pos-1));
                                indicatorViewPager.setCurrentItem(cata2adparr.get(curcat1pos-1).getCount()-1, true);

                            }
                        }
                        // Setting this true after IDLE means a later IDLE that has no new drag
                        // before it will not trigger a wrap again.
                        mIsScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mIsScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        mIsScrolled = true;
                        break;
                }
            }
        });

    }

    /**
     * Shows tags in a dialog with a TagCloudView, placed so it is horizontally centered on the
     * anchor and its top edge is at the anchor's top. A tag tap calls taglis and then dismisses
     * the dialog.
     */
    private void showPopCatalogview(View anchor, List<String> tags, TagCloudView.OnTagClickListener taglis) {
        final CustomDialog  ret =new CustomDialog(CatalogActivity.this,R.style.selectorDialognodim);
        ret.show();
        int popWidth=StaticMethod.dip2px(CatalogActivity.this,220);

        View contentView = getLayoutInflater().inflate(R.layout.catatagpop, null);
        TagCloudView tagCloudView=(TagCloudView)contentView.findViewById(R.id.tagpop);
        tagCloudView.setTags(tags);
        final TagCloudView.OnTagClickListener taglisnew=taglis;
        // Wraps the caller's listener so the dialog always closes after the selection has been
        // handled.
        tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                taglisnew.onTagClick( position);
                ret.dismiss();
            }
        });
        ret.setContentView(contentView);


        int[] xy=new int[2];
        anchor.getLocationInWindow(xy);

        Window window=ret.getWindow();
        WindowManager.LayoutParams layoutParams=window.getAttributes();

        Log.i("main  ",xy[0]+"  "+xy[1]);
        // With TOP|LEFT gravity, x and y act as offsets from the window's top-left corner, so the
        // anchor's window coordinates can be used directly.
        window.setGravity(Gravity.TOP|Gravity.LEFT);
        // Centers the popup on the anchor. Example: with xy[0] = 500, an anchor width of 60 and a
        // popWidth of 660 px, x = 500 - 330 + 30 = 200.
        layoutParams.x= xy[0]-popWidth/2+anchor.getWidth()/2;
        layoutParams.y=xy[1];
        window.setAttributes(layoutParams);
    }

}
