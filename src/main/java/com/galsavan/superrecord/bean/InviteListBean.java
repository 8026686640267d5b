/*
 * Holds an invite summary: four counters (count, had, gap, one_used) and a list of DataDTO
 * records. Each record describes one invite with its ids, phone, status and string timestamps,
 * plus a nested InviteDTO holding an avatar and a phone. DataDTO implements Comparable so a list
 * of records can be sorted by id, highest id first. No method here derives one counter from
 * another or from the list.
 */
package com.galsavan.superrecord.bean;

import java.util.List;

public class InviteListBean {
        private int count;
        private int had;

        private int gap;
        private int one_used;
        private List<DataDTO> data;

        public int getCount() {
                return count;
        }

        public List<DataDTO> getData() {
                return data;
        }

        public int getGap() {
                return gap;
        }

        public int getHad() {
                return had;
        }

        public int getOne_used() {
                return one_used;
        }

        public void setCount(int count) {
                this.count = count;
        }

        public void setData(List<DataDTO> data) {
                this.data = data;
        }

        public void setGap(int gap) {
                this.gap = gap;
        }

        public void setHad(int had) {
                this.had = had;
        }

        public void setOne_used(int one_used) {
                this.one_used = one_used;
        }

        /**
         * Ordering uses id alone, so two records with the same id compare as 0 even if every other
         * field differs.
         */
        public static class DataDTO implements Comparable<DataDTO>{
                /**
                 * Timestamps stay as raw strings; nothing in this class parses them.
                 */
                private String createdAt;
                private String updatedAt;
                private int id;
                private int userid;
                private String phone;
                private int status;
                /**
                 * Nested object with its own avatar and phone, separate from the phone field
                 * above; it stays null unless set.
                 */
                private InviteDTO invite;

                public String getCreatedAt() {
                        return createdAt;
                }

                public int getId() {
                        return id;
                }

                public InviteDTO getInvite() {
                        return invite;
                }

                public String getPhone() {
                        return phone;
                }

                public int getStatus() {
                        return status;
                }

                public String getUpdatedAt() {
                        return updatedAt;
                }
                //获取userid
                public int getUserid() {
                        return userid;
                }


                public void setCreatedAt(String createdAt) {
                        this.createdAt = createdAt;
                }

                public void setId(int id) {
                        this.id = id;
                }

                public void setInvite(InviteDTO invite) {
                        this.invite = invite;
                }

                public void setPhone(String phone) {
                        this.phone = phone;
                }

                public void setStatus(int status) {
                        this.status = status;
                }

                public void setUpdatedAt(String updatedAt) {
                        this.updatedAt = updatedAt;
                }

                public void setUserid(int userid) {
                        this.userid = userid;
                }


                @Override
                public int compareTo(DataDTO o) {
                        // Subtracts this id from the other record's id, which gives descending
                        // order. Example: this.id is 3 and o.id is 7, so the result is 7 - 3 = 4;
                        // a positive result sorts id 3 after id 7. Equal ids give 0.
                        return o.getId() - getId();
                }

                /**
                 * Static nested class, so it can be built without a DataDTO instance; it carries
                 * two strings and no behavior.
                 */
                public static class InviteDTO {
                        private String avatar;
                        private String phone;

                        public String getAvatar() {
                                return avatar;
                        }

                        public String getPhone() {
                                return phone;
                        }

                        public void setAvatar(String avatar) {
                                this.avatar = avatar;
                        }

                        public void setPhone(String phone) {
                                this.phone = phone;
                        }
                }
        }



}
