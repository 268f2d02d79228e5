/*
 * Describes one patient task as a serializable record with public fields and accessors, plus
 * static helpers that feed the task list screens. filterByFinished splits a task list for
 * TaskExpandableAdapter and, as a side effect, writes the flag into the shared static
 * TaskActions.showFinished. parseTaskKind turns the "t1" to "t6" type codes into the numbers that
 * TaskActions.dispatchTask switches on. createDefault builds the placeholder shown when no real
 * task exists.
 */
package com.obvomex.task;

import com.obvomex.finding.ExpandListItem;
import com.obvomex.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/********************************************************************************
 * @说明 任务实体
 ********************************************************************************/
public class PatientTask implements Serializable {
	public String priority;
	public boolean finished; // 是否任务已完成
	public String date;
	public String taskName; // 任务标题
	public String id; // 任务id
	public String status;
	public String taskID;
	public String taskTypeID;

	public String taskSenderID; // 发起方id
	public String taskSenderType; // 发起方类型
	public String taskType; // 功能类型
	public String extras; // 额外信息

	@Override
	public String toString() {
		return "Patient_TaskActivity [priorityForTask=" + priority
				+ ", isFinishTask=" + (finished ? "1" : "0") + ", date=" + date
				+ ", taskName=" + taskName + ", id=" + id + ", status="
				+ status + ", taskID=" + taskID + ", taskTypeID=" + taskTypeID
				+ ", taskSenderID=" + taskSenderID + ", taskSenderType="
				+ taskSenderType + "]";
	}

	/**
	 * Builds a placeholder of type "t6", which parseTaskKind maps to 6, so dispatchTask routes it
	 * to the guest login dialog. Sender type "0" makes the adapter show childIcons[0].
	 */
	public static PatientTask createDefault() {
		PatientTask noTask = new PatientTask();
		noTask.setDate(DateUtils.getCurrentDate());
		noTask.setId("0");
		noTask.setFinished(false);
		noTask.setStatus("1");
		noTask.setTaskSenderID("0");
		noTask.setTaskSenderType("0");
		noTask.setTaskType("t6");
		noTask.setExtras("");
		noTask.setTaskName("尚未登录");
		return noTask;
	}

	/**
	 * Keeps the tasks whose finished state differs from the flag, so true returns the unfinished
	 * ones. For example, with [done, open] and true, the result is [open]. Every call also
	 * overwrites TaskActions.showFinished, so the last call decides its value.
	 */
	public static List<PatientTask> filterByFinished(List<PatientTask> tasks,
			boolean finished) {

		TaskActions.showFinished = finished;

		List<PatientTask> filtered = new ArrayList<PatientTask>();
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).isFinished() != finished) {
				filtered.add(tasks.get(i));
			}
		}
		return filtered;
	}

	/**
	 * Splits findings by isCompleteState: true keeps complete items and false keeps the rest.
	 * Unlike filterByFinished, it touches no shared state.
	 */
	public static List<ExpandListItem> filterFindings(
			List<ExpandListItem> findings, boolean complete) {
		int i;
		List<ExpandListItem> filtered;

		if (complete) {
			filtered = new ArrayList<ExpandListItem>();
			for (i = 0; i < findings.size(); i++) {
				if (findings.get(i).isCompleteState()) {
					filtered.add(findings.get(i));
				}
			}
		} else {
			filtered = new ArrayList<ExpandListItem>();
			for (i = 0; i < findings.size(); i++) {
				if (!findings.get(i).isCompleteState()) {
					filtered.add(findings.get(i));
				}
			}
		}

		return filtered;
	}

	// ============================getter and setter============================

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTaskSenderType() {
		return taskSenderType;
	}

	public void setTaskSenderID(String taskSenderID) {
		this.taskSenderID = taskSenderID;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskSenderType(String taskSenderType) {
		this.taskSenderType = taskSenderType;
	}

	public String getExtras() {
		return extras;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	/**
	 * Matching is exact and case-sensitive. A null argument throws NullPointerException. Any
	 * unknown code gives -1, which matches no case in dispatchTask, so nothing happens for such a
	 * task.
	 */
	public int parseTaskKind(String taskTypeString) {
		if (taskTypeString.equals("t1")) {
			return 1;
		} else if (taskTypeString.equals("t2")) {
			return 2;
		} else if (taskTypeString.equals("t3")) {
			return 3;
		} else if (taskTypeString.equals("t4")) {
			return 4;
		} else if (taskTypeString.equals("t5")) {
			return 5;
		} else if (taskTypeString.equals("t6")) {
			return 6;
		} else
			return -1;
	}
}
