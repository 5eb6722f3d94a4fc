/*
 * A lazily created singleton that loads a word list once from a resource beside this class.
 * check() then reports whether a text contains any of those words.
 */
package expression.app.ylongly7.com.expressionmaker.sensitivewords;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

//敏感词检查，词表随应用发布（sensitivewords.txt，每行一个词）
public class SensitiveWordChecker {
    private static SensitiveWordChecker instance;
    private final List<String> words = new ArrayList<>();

    public static SensitiveWordChecker getInstance() {
        if (instance == null)
            instance = new SensitiveWordChecker();
        return instance;
    }

    private SensitiveWordChecker() {
        // A missing or unreadable resource makes the constructor throw inside the try. The empty
        // catch swallows it, leaving words empty or partly filled, and check then returns false
        // for more texts.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                SensitiveWordChecker.class.getResourceAsStream("sensitivewords.txt"), "UTF-8"))) {
            String line;
            // Each line is trimmed before it is stored, and blank lines are skipped.
            while ((line = reader.readLine()) != null) {
                if (!line.trim().equals(""))
                    words.add(line.trim());
            }
        } catch (Exception e) {
        }
    }

    /**
     * @return true 文本含有敏感词，不能搜索
     */
    public boolean check(String text) {
        for (String w : words) {
            // This is a case-sensitive substring test: the word "ab" matches "xaby". The first hit
            // returns true. A null text throws as soon as the list is not empty.
            if (text.contains(w))
                return true;
        }
        return false;
    }
}
