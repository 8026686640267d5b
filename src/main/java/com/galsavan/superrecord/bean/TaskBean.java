package com.galsavan.superrecord.bean;

/**
 * A daily task of v4/task_list. Tasks sort by state: coins to collect (is_receive 1) first, then
 * unfinished ones (is_over 0), then finished ones; the sort keeps the server order within a state.
 */
public class TaskBean implements Comparable<TaskBean> {
    private int id;
    private String title;
    private int type;
    private String ident;
    private int gold;
    private int already_num;
    private int finish_num;
    private int is_over;
    private int is_receive;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getIdent() {
        return ident;
    }

    public int getGold() {
        return gold;
    }

    public int getAlready_num() {
        return already_num;
    }

    public int getFinish_num() {
        return finish_num;
    }

    public int getIs_over() {
        return is_over;
    }

    public int getIs_receive() {
        return is_receive;
    }

    private int stateRank() {
        if (is_receive == 1) {
            return 0;
        }
        return is_over == 0 ? 1 : 2;
    }

    @Override
    public int compareTo(TaskBean other) {
        return Integer.compare(stateRank(), other.stateRank());
    }
}
