/*
 * Holds a task's type and id as a plain bean. parseEntity does not fill this object; it returns
 * whatever instance ResponseParser.parseInstructionResult builds from the raw message string.
 */
package com.obvomex.task;

import com.obvomex.util.ResponseParser;

/********************************************************************************
 * @说明 任务穿透数据实体
 ********************************************************************************/
public class PassThroughData {
	private String taskType; // 任务类型;
	private String taskId;

	public PassThroughData() {

	}

	@Override
	public String toString() {
		// Only taskType is printed; taskId is left out of the text.
		return "PatientPassThrougDataEntity [taskType=" + taskType + "]";
	}

	// ================getter and seter================

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public PassThroughData parseEntity(String msg) {
		return ResponseParser.parseInstructionResult(msg);
	}

}
