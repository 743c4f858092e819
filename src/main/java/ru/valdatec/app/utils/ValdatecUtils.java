/*
 * Helpers for contract strings and server replies. getPhoneForDog builds a tel: URI from a
 * contract number. isBadPassword and showError inspect a JsonObject reply, checking error first
 * and task_id only when error is absent.
 */
package ru.valdatec.app.utils;

import com.google.gson.JsonObject;

public class ValdatecUtils {

    // Picks the support phone by the region code that follows the third dash of the contract number
    public static String getPhoneForDog(String dog) {
        String tel = "tel:";
        // Only strings whose second character is a Latin or Cyrillic m get a number. Anything
        // else, or fewer than three dashes, returns the bare "tel:". dog needs at least two
        // characters, and two more after the third dash, or substring throws.
        if (dog.substring(1, 2).equalsIgnoreCase("m") || dog.substring(1, 2).equalsIgnoreCase("м")) {
            int countDef = 0;
            for (int i = 0; i < dog.length(); i++) {
                if (dog.charAt(i) == '-') {
                    countDef++;
                    if (countDef == 3) {
                        // Example: for xm-1-2-78-5 the third dash is followed by 78, which selects
                        // the first number.
                        String reg = dog.substring(i + 1, i + 3);
                        if (reg.equalsIgnoreCase("78")) {
                            return tel + "80000000001";
                        } else if (reg.equalsIgnoreCase("77")) {
                            return tel + "80000000002";
                        } else {
                            return tel + "80000000003";
                        }

                    }
                }
            }
        }
        return tel;
    }

    public static Boolean isBadPassword(JsonObject result){
        if(result.get("error") != null){
            // Matches only this exact error text; any other error message returns false.
            if(result.get("error").getAsString().equals("Неправильный пароль")){
                return true;
            }
        } else if(result.get("task_id")!=null){
            // task_id is compared by its JSON text, so the number -2 matches.
            if(result.get("task_id").toString().equalsIgnoreCase("-2")) return true; //Неправильный пароль устройства
        }
        return false;
    }

    public static String showError(JsonObject result){
        String errMsg;
        if(result.get("error") != null){
            // When present, the server's own error text is returned unchanged and task_id is
            // ignored.
            errMsg = result.get("error").getAsString();
        } else if(result.get("task_id")!=null){
            if(result.get("task_id").toString().equalsIgnoreCase("-1")) errMsg = "Авторизация не пройдена или устройство не найдено";
            else if(result.get("task_id").toString().equalsIgnoreCase("-2")) errMsg = "Неправильный пароль устройства";
            else if(result.get("task_id").toString().equalsIgnoreCase("-3")) errMsg = "Команда недоступна";
            else errMsg = "Ошибка " + result.get("task_id").toString();
        } else
            errMsg = "Ошибка";
        return errMsg;
    }
}
