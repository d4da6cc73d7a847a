package com.galvetec.models.countries;

/**
 * Plain holder for one state row: the id first, then the name.
 */
public class State {

    int state_id = 0;
    String stateName = "";

    public State(int state_id, String stateName) {
        this.state_id = state_id;
        this.stateName = stateName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public int getState_id() {
        return state_id;
    }

    public void setState_id(int state_id) {
        this.state_id = state_id;
    }
}
