package com.yixia.liveplay.bean;

/**
 * One option of a question (keyA..keyD): its text, whether it is the right one (set when the
 * answer is revealed) and how many players chose it.
 */
public class AnswerBean {

    private String name;
    private boolean right;
    private long numbers;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public long getNumbers() {
        return numbers;
    }

    public void setNumbers(long numbers) {
        this.numbers = numbers;
    }

    @Override
    public String toString() {
        return "AnswerBean{name=" + name + ", right=" + right + ", numbers=" + numbers + '}';
    }
}
