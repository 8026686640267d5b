package com.galsavan.superrecord.bean;

import java.util.List;

/** The wallet of v6/purse: cash, earnings, pending orders and the invited team. */
public class PurseBean {
    private String cash;
    private float earnings;
    private float frozen_cash;
    private int purse_count;
    private int teamCount;
    private List<TeamDTO> team;

    public String getCash() {
        return cash;
    }

    public float getEarnings() {
        return earnings;
    }

    public float getFrozen_cash() {
        return frozen_cash;
    }

    public int getPurse_count() {
        return purse_count;
    }

    public int getTeamCount() {
        return teamCount;
    }

    public List<TeamDTO> getTeam() {
        return team;
    }

    /** A team member: how many users they invited and what they earned for the wallet. */
    public static class TeamDTO {
        private float bring_earnings;
        private int count;
        private UserDTO user;

        public float getBring_earnings() {
            return bring_earnings;
        }

        public int getCount() {
            return count;
        }

        public UserDTO getUser() {
            return user;
        }

        /** The team member's account. */
        public static class UserDTO {
            private String name;
            private String avatar;

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
