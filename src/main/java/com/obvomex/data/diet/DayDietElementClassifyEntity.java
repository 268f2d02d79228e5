/*
 * Plain holder for one diet element row: a project name, an advice text, a value and an enabled
 * flag. DayElementAdapter shows the getAdviceForValue result and the value as text, and uses the
 * flag to choose row colors.
 */
package com.obvomex.data.diet;

public class DayDietElementClassifyEntity {
    private String projectName;
    private String adviceForValue;
    private String value;
    /**
     * Starts false, so a row is recolored only after setEnabled(true) has been called on it.
     */
    private boolean enabled=false;
    
    
    
    public DayDietElementClassifyEntity() {
    }
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean isEnabled() {
        return enabled;
    }
    /**
     * 返回的是 projectName
     */
    public String getAdviceForValue() {
        return projectName;
    }
    public void setAdviceForValue(String adviceForValue) {
        this.adviceForValue = adviceForValue;
    }
    /**
     * Shown in the second column of DayElementAdapter rows.
     */
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return "DayDietElementClassifyEntity [projectName=" + projectName + ", adviceForValue=" + adviceForValue
                + ", value=" + value + "]";
    }
    
    
    
}
