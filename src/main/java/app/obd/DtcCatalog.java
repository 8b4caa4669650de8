package app.obd;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * A built-in catalogue of common OBD-II trouble codes.
 *
 * <p>Each code is described in English and Sinhala, with repair advice in
 * both languages and a severity level from 1 to 3.
 */
public abstract class DtcCatalog {

    /** Trouble code → fault info. */
    public static final Object faultCodes = MapsKt.mapOf(
            new Pair("P0011", new FaultInfo(
                    "Camshaft timing over-advanced (Bank 1)",
                    "කැම්ෂාෆ්ට් timing එක වැඩිපුර ඉස්සරහට ගිහින් (Bank 1)",
                    "Check the engine oil level and the timing (VVT) valve.",
                    "එන්ජින් ඔයිල් මට්ටම සහ VVT valve එක පරීක්ෂා කරන්න.", 2)),
            new Pair("P0101", new FaultInfo(
                    "Mass air flow sensor reading out of range",
                    "MAF (වාතය මනින) සෙන්සරයේ කියවීම වැරදියි",
                    "Clean the MAF sensor and check the air filter.",
                    "MAF සෙන්සරය පිරිසිදු කරලා air filter එක බලන්න.", 2)),
            new Pair("P0113", new FaultInfo(
                    "Intake air temperature sensor reading high",
                    "ඇතුළු වන වාතයේ උෂ්ණත්ව සෙන්සරයේ කියවීම වැඩියි",
                    "Check the sensor plug and wiring.",
                    "සෙන්සරයේ plug එක සහ wiring බලන්න.", 1)),
            new Pair("P0115", new FaultInfo(
                    "Coolant temperature sensor circuit",
                    "Coolant උෂ්ණත්ව සෙන්සර පරිපථයේ දෝෂයක්",
                    "Check the coolant sensor and its plug.",
                    "Coolant සෙන්සරය සහ plug එක පරීක්ෂා කරන්න.", 2)),
            new Pair("P0117", new FaultInfo(
                    "Coolant temperature sensor reading low",
                    "Coolant උෂ්ණත්ව සෙන්සරයේ කියවීම අඩුයි",
                    "Check the coolant sensor wiring.", "Coolant සෙන්සරයේ wiring බලන්න.", 2)),
            new Pair("P0118", new FaultInfo(
                    "Coolant temperature sensor reading high",
                    "Coolant උෂ්ණත්ව සෙන්සරයේ කියවීම වැඩියි",
                    "Check the coolant sensor wiring and coolant level.",
                    "Coolant මට්ටම සහ සෙන්සර wiring බලන්න.", 2)),
            new Pair("P0120", new FaultInfo(
                    "Throttle position sensor circuit",
                    "Throttle position සෙන්සර පරිපථයේ දෝෂයක්",
                    "Have the throttle body and sensor checked.",
                    "Throttle body එක සහ සෙන්සරය පරීක්ෂා කරගන්න.", 2)),
            new Pair("P0125", new FaultInfo(
                    "Engine takes too long to reach closed-loop temperature",
                    "එන්ජිම නියමිත උෂ්ණත්වයට එන්න පරක්කුයි",
                    "Often a thermostat stuck open.", "බොහෝ විට තර්මෝස්ටැට් එක විවෘතව හිරවෙලා.", 2)),
            new Pair("P0128", new FaultInfo(
                    "Coolant thermostat — engine below regulating temperature",
                    "තර්මෝස්ටැට් දෝෂයක් — එන්ජිම නියමිත උෂ්ණත්වයට එන්නේ නැහැ",
                    "Have the thermostat checked at your next service.",
                    "ඊළඟ සර්විස් එකේදී තර්මෝස්ටැට් එක පරීක්ෂා කරගන්න.", 2)),
            new Pair("P0130", new FaultInfo(
                    "Oxygen sensor circuit (Bank 1 Sensor 1)",
                    "ඔක්සිජන් සෙන්සර පරිපථයේ දෝෂයක් (Bank 1 Sensor 1)",
                    "Check or replace the front oxygen sensor.",
                    "ඉදිරිපස O2 සෙන්සරය පරීක්ෂා කරන්න / මාරු කරන්න.", 2)),
            new Pair("P0133", new FaultInfo(
                    "Oxygen sensor slow response (Bank 1 Sensor 1)",
                    "ඔක්සිජන් සෙන්සරය ප්‍රතිචාර දක්වන්නේ හෙමින්",
                    "The front oxygen sensor is ageing.", "ඉදිරිපස O2 සෙන්සරය පරණ වෙලා.", 1)),
            new Pair("P0135", new FaultInfo(
                    "Oxygen sensor heater circuit (Bank 1 Sensor 1)",
                    "O2 සෙන්සරයේ heater පරිපථයේ දෝෂයක්",
                    "Check the sensor heater fuse and the sensor.", "Heater fuse එක සහ සෙන්සරය බලන්න.", 1)),
            new Pair("P0141", new FaultInfo(
                    "Oxygen sensor heater circuit (Bank 1 Sensor 2)",
                    "පිටුපස O2 සෙන්සරයේ heater දෝෂයක්",
                    "Check the rear oxygen sensor.", "පිටුපස O2 සෙන්සරය පරීක්ෂා කරන්න.", 1)),
            new Pair("P0171", new FaultInfo(
                    "System too lean (Bank 1) — too much air or too little fuel",
                    "එන්ජිමට වාතය වැඩියි / ඉන්ධන අඩුයි (Bank 1)",
                    "Often a vacuum leak or a dirty MAF sensor. Get it inspected soon.",
                    "බොහෝ විට vacuum කාන්දුවක් හෝ අපිරිසිදු MAF සෙන්සරයක්. ඉක්මනින් පරීක්ෂා කරගන්න.", 2)),
            new Pair("P0172", new FaultInfo(
                    "System too rich (Bank 1) — too much fuel",
                    "එන්ජිමට ඉන්ධන වැඩියි (Bank 1)",
                    "Check the air filter, MAF sensor and injectors.",
                    "Air filter එක, MAF සෙන්සරය සහ injectors බලන්න.", 2)),
            new Pair("P0300", new FaultInfo(
                    "Random or multiple cylinder misfire",
                    "සිලින්ඩර කිහිපයක misfire (එන්ජිම ගැස්සෙනවා)",
                    "Check spark plugs and ignition coils. Avoid hard driving.",
                    "Spark plugs සහ ignition coils බලන්න. වේගයෙන් ධාවනය නොකරන්න.", 3)),
            new Pair("P0301", new FaultInfo(
                    "Cylinder 1 misfire",
                    "1 වන සිලින්ඩරයේ misfire",
                    "Check the spark plug and coil on cylinder 1.",
                    "1 වන සිලින්ඩරයේ spark plug සහ coil එක බලන්න.", 3)),
            new Pair("P0302", new FaultInfo(
                    "Cylinder 2 misfire",
                    "2 වන සිලින්ඩරයේ misfire",
                    "Check the spark plug and coil on cylinder 2.",
                    "2 වන සිලින්ඩරයේ spark plug සහ coil එක බලන්න.", 3)),
            new Pair("P0303", new FaultInfo(
                    "Cylinder 3 misfire",
                    "3 වන සිලින්ඩරයේ misfire",
                    "Check the spark plug and coil on cylinder 3.",
                    "3 වන සිලින්ඩරයේ spark plug සහ coil එක බලන්න.", 3)),
            new Pair("P0304", new FaultInfo(
                    "Cylinder 4 misfire",
                    "4 වන සිලින්ඩරයේ misfire",
                    "Check the spark plug and coil on cylinder 4.",
                    "4 වන සිලින්ඩරයේ spark plug සහ coil එක බලන්න.", 3)),
            new Pair("P0325", new FaultInfo(
                    "Knock sensor circuit",
                    "Knock සෙන්සර පරිපථයේ දෝෂයක්",
                    "Check the knock sensor wiring.", "Knock සෙන්සරයේ wiring බලන්න.", 2)),
            new Pair("P0335", new FaultInfo(
                    "Crankshaft position sensor circuit",
                    "Crankshaft position සෙන්සරයේ දෝෂයක්",
                    "The car may stall or not start. Get it checked soon.",
                    "වාහනය නැවතෙන්න / start නොවෙන්න පුළුවන්. ඉක්මනින් පරීක්ෂා කරගන්න.", 3)),
            new Pair("P0340", new FaultInfo(
                    "Camshaft position sensor circuit",
                    "Camshaft position සෙන්සරයේ දෝෂයක්",
                    "Get the sensor and wiring checked.",
                    "සෙන්සරය සහ wiring පරීක්ෂා කරගන්න.", 3)),
            new Pair("P0401", new FaultInfo(
                    "EGR flow insufficient",
                    "EGR ප්‍රවාහය මදි",
                    "The EGR valve or passages may be clogged.",
                    "EGR valve එක හෝ මාර්ග කාබන් වලින් හිරවෙලා වෙන්න පුළුවන්.", 2)),
            new Pair("P0420", new FaultInfo(
                    "Catalytic converter efficiency below threshold (Bank 1)",
                    "කැටලිටික් කන්වර්ටරයේ කාර්යක්ෂමතාව අඩුයි",
                    "Can affect the emission test. Have it inspected.",
                    "දුම් පරීක්ෂණයට බලපාන්න පුළුවන්. පරීක්ෂා කරගන්න.", 2)),
            new Pair("P0440", new FaultInfo(
                    "Evaporative emission (EVAP) system fault",
                    "ඉන්ධන වාෂ්ප (EVAP) පද්ධතියේ දෝෂයක්",
                    "Check the fuel cap first.", "මුලින්ම ඉන්ධන ටැංකියේ මූඩිය බලන්න.", 1)),
            new Pair("P0441", new FaultInfo(
                    "EVAP purge flow incorrect",
                    "EVAP purge ප්‍රවාහය වැරදියි",
                    "Check the purge valve and hoses.", "Purge valve එක සහ hoses බලන්න.", 1)),
            new Pair("P0442", new FaultInfo(
                    "Small EVAP leak detected",
                    "EVAP පද්ධතියේ කුඩා කාන්දුවක්",
                    "Check the fuel cap seal, then clear and re-scan.",
                    "Fuel cap එක හොඳින් වැහිලාද බලලා, codes clear කර නැවත scan කරන්න.", 1)),
            new Pair("P0446", new FaultInfo(
                    "EVAP vent control circuit",
                    "EVAP vent පාලන පරිපථයේ දෝෂයක්",
                    "Check the vent valve.", "Vent valve එක පරීක්ෂා කරන්න.", 1)),
            new Pair("P0455", new FaultInfo(
                    "Large EVAP leak detected",
                    "EVAP පද්ධතියේ ලොකු කාන්දුවක්",
                    "Check the fuel cap and EVAP hoses.", "Fuel cap එක සහ EVAP hoses බලන්න.", 1)),
            new Pair("P0456", new FaultInfo(
                    "Very small EVAP leak detected",
                    "ඉන්ධන වාෂ්ප පද්ධතියේ ඉතා කුඩා කාන්දුවක්",
                    "Check the fuel cap is tight, then clear the codes and re-scan.",
                    "ඉන්ධන ටැංකියේ මූඩිය හොඳින් වැහිලාද බලලා, codes clear කර නැවත scan කරන්න.", 1)),
            new Pair("P0500", new FaultInfo(
                    "Vehicle speed sensor",
                    "වාහනයේ වේග සෙන්සරයේ දෝෂයක්",
                    "Speedometer and gear shifts may act up. Get it checked.",
                    "Speedometer එක සහ gear මාරුවීම් වලට බලපාන්න පුළුවන්.", 2)),
            new Pair("P0505", new FaultInfo(
                    "Idle air control system",
                    "Idle වාතය පාලන පද්ධතියේ දෝෂයක්",
                    "Clean the throttle body / idle valve.",
                    "Throttle body එක / idle valve එක පිරිසිදු කරන්න.", 1)),
            new Pair("P0507", new FaultInfo(
                    "Idle speed higher than expected",
                    "Idle RPM එක බලාපොරොත්තු වූවාට වඩා වැඩියි",
                    "Often a vacuum leak or dirty throttle body.",
                    "බොහෝ විට vacuum කාන්දුවක් හෝ අපිරිසිදු throttle body එකක්.", 1)),
            new Pair("P0562", new FaultInfo(
                    "System voltage low",
                    "පද්ධති voltage එක අඩුයි",
                    "Check the battery and alternator.", "බැටරිය සහ alternator එක පරීක්ෂා කරන්න.", 2)),
            new Pair("P0563", new FaultInfo(
                    "System voltage high",
                    "පද්ධති voltage එක වැඩියි",
                    "Have the alternator regulator checked.",
                    "Alternator regulator එක පරීක්ෂා කරගන්න.", 2)),
            new Pair("P0600", new FaultInfo(
                    "Engine computer communication fault",
                    "එන්ජින් පරිගණකයේ සන්නිවේදන දෝෂයක්",
                    "Have it diagnosed by a mechanic.", "Mechanic කෙනෙක් ලවා පරීක්ෂා කරගන්න.", 3)),
            new Pair("P0700", new FaultInfo(
                    "Transmission control system fault",
                    "Gear box පාලන පද්ධතියේ දෝෂයක්",
                    "Have the transmission scanned for more codes.",
                    "Gear box එක වැඩිදුරටත් scan කරගන්න.", 3)),
            new Pair("P0715", new FaultInfo(
                    "Transmission input speed sensor",
                    "Gear box input වේග සෙන්සරයේ දෝෂයක්",
                    "Have the transmission checked.", "Gear box එක පරීක්ෂා කරගන්න.", 3)),
            new Pair("P0741", new FaultInfo(
                    "Torque converter clutch stuck off",
                    "Torque converter clutch එක වැඩ කරන්නේ නැහැ",
                    "Check the transmission fluid and get it checked.",
                    "Gear oil එක බලලා පරීක්ෂා කරගන්න.", 2)),
            new Pair("P0A80", new FaultInfo(
                    "Replace hybrid battery pack",
                    "Hybrid බැටරිය මාරු කළ යුතුයි",
                    "Have the hybrid battery tested by a hybrid specialist.",
                    "Hybrid විශේෂඥයෙක් ලවා hybrid බැටරිය පරීක්ෂා කරගන්න.", 3)),
            new Pair("P1602", new FaultInfo(
                    "Battery was disconnected (ECU memory lost)",
                    "බැටරිය ගැලවූ නිසා ECU මතකය මැකිලා",
                    "Usually harmless after battery work. Clear and re-scan.",
                    "බැටරිය මාරු කළාට පස්සේ සාමාන්‍යයි. Clear කර නැවත scan කරන්න.", 1)),
            new Pair("U0100", new FaultInfo(
                    "Lost communication with engine computer",
                    "එන්ජින් පරිගණකය සමඟ සම්බන්ධතාව නැතිවුණා",
                    "Check battery terminals and connectors. Get it diagnosed.",
                    "බැටරි terminals සහ connectors බලලා පරීක්ෂා කරගන්න.", 3))
    );
}
