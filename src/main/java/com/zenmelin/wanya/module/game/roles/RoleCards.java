/*
 * Static data for a role quiz. Two factory methods build fresh lists of RoleQuestion, one with two
 * questions and one with three, each tagged with a ROLE_ID constant. StepValue is a Gson-mapped
 * step/value pair. A RoleQuestion holds the prompt, two roles, the correct role, the user's answer
 * and several flags. The caller sets the answer and then calls judge to record whether it matches.
 */
package com.zenmelin.wanya.module.game.roles;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RoleCards {

    /**
     * Only ids 5 through 9 are used by the question lists here.
     */
    public static int ROLE_ID_1 = 1;
    public static int ROLE_ID_2 = 2;
    public static int ROLE_ID_3 = 3;
    public static int ROLE_ID_4 = 4;
    public static int ROLE_ID_5 = 5;
    public static int ROLE_ID_6 = 6;
    public static int ROLE_ID_7 = 7;
    public static int ROLE_ID_8 = 8;
    public static int ROLE_ID_9 = 9;

    public static class StepValue {
        /**
         * The serialized names pin the JSON keys to "step" and "value" even if the fields are
         * renamed.
         */
        @SerializedName("step")
        public int step;
        @SerializedName("value")
        public int value;

        public static StepValue of(int step, int value) {
            StepValue stepValue = new StepValue();
            stepValue.step = step;
            stepValue.value = value;
            return stepValue;
        }
    }

    /**
     * Each call builds new question objects, so answer state on one list does not carry over to
     * another.
     */
    public static List<RoleQuestion> seerQuestions() {
        List<RoleQuestion> qs = new ArrayList<>();

        RoleQuestion q5 = new RoleQuestion(ROLE_ID_5,"1号的身份是？", "预言家", "狼人", "预言家");
        RoleQuestion q6 = new RoleQuestion(ROLE_ID_6,"6号的身份是？", "预言家", "狼人", "狼人");
        qs.add(q5);qs.add(q6);
        return qs;
    }

    public static List<RoleQuestion> civilianQuestions() {
        List<RoleQuestion> qs = new ArrayList<>();

        RoleQuestion q7 = new RoleQuestion(ROLE_ID_7,"3号最可能的身份是？", "守卫", "平民", "平民");
        RoleQuestion q8 = new RoleQuestion(ROLE_ID_8,"4号最可能的身份是？", "平民", "狼人", "平民");
        RoleQuestion q9 = new RoleQuestion(ROLE_ID_9,"5号最可能的身份是？", "守卫", "狼人", "狼人");
        qs.add(q7);qs.add(q8);qs.add(q9);
        return qs;
    }

    public static class RoleQuestion {
        private int id;
        private boolean submitted;
        private String question; //问题题目
        /**
         * Starts empty, so judging before an answer is set marks any question built here as wrong.
         */
        private String userAnswer = ""; //用户答案
        private boolean correct; //是否答对了
        private boolean checked;
        private boolean flagged;
        private String roleName;
        private String targetRole;
        private String correctRole; //正确答案

        /**
         * In every question built here, correctRole equals either roleName or targetRole.
         */
        public RoleQuestion(int id, String question, String roleName, String targetRole, String correctRole) {
            this.id = id;
            this.question = question;
            this.roleName = roleName;
            this.targetRole = targetRole;
            this.correctRole = correctRole;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public boolean isCorrect() {
            return correct;
        }

        public void setCorrect(boolean correct) {
            this.correct = correct;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public void setUserAnswer(String answer) {
            this.userAnswer = answer;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isFlagged() {
            return flagged;
        }

        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getTargetRole() {
            return targetRole;
        }

        /**
         * Marks the question submitted and sets correct by exact, case-sensitive string equality
         * with correctRole. Example: q5's correctRole is its roleName, so setting userAnswer to
         * its targetRole and judging gives correct false. Because equals is called on userAnswer,
         * judge throws NullPointerException if setUserAnswer(null) was called first.
         */
        public void judge() {
            submitted = true;
            if(userAnswer.equals(correctRole)) {
                correct = true;
            }else {
                correct = false;
            }
        }

        public boolean isSubmitted() {
            return submitted;
        }

        public int getId() {
            return id;
        }
    }
}
