#!/usr/bin/env python3
"""Writes src/main/assets/imsakiye_sql: the Ramadan 2015 times of the 81 provinces and the hadiths.

Times are local (UTC+3) for each province centre, from the sun's declination and equation of time
for the day: imsak at 18 degrees below the horizon, gunes and aksam at -0.833 degrees, oglen at solar
noon, ikindi when a shadow equals its object plus the noon shadow, yatsi at 17 degrees below.
"""
import datetime
import math
import os
import sqlite3

# (latitude, longitude) of each province centre, in plate-number order (il 1..81)
CITIES = [
    (37.00, 35.32), (37.76, 38.28), (38.76, 30.54), (39.72, 43.05), (40.65, 35.83), (39.93, 32.86),
    (36.89, 30.71), (41.18, 41.82), (37.85, 27.85), (39.65, 27.88), (40.14, 29.98), (38.88, 40.50),
    (38.40, 42.11), (40.74, 31.61), (37.72, 30.29), (40.19, 29.06), (40.15, 26.41), (40.60, 33.62),
    (40.55, 34.95), (37.78, 29.09), (37.91, 40.24), (41.68, 26.56), (38.68, 39.22), (39.75, 39.49),
    (39.90, 41.27), (39.78, 30.52), (37.07, 37.38), (40.91, 38.39), (40.46, 39.48), (37.58, 43.74),
    (36.20, 36.16), (37.76, 30.55), (36.81, 34.64), (41.01, 28.98), (38.42, 27.14), (40.60, 43.10),
    (41.38, 33.78), (38.73, 35.49), (41.74, 27.22), (39.15, 34.16), (40.77, 29.92), (37.87, 32.48),
    (39.42, 29.98), (38.35, 38.31), (38.61, 27.43), (37.58, 36.94), (37.31, 40.74), (37.22, 28.36),
    (38.74, 41.49), (38.62, 34.71), (37.97, 34.68), (40.98, 37.88), (41.03, 40.52), (40.78, 30.40),
    (41.29, 36.33), (37.93, 41.94), (42.03, 35.15), (39.75, 37.02), (40.98, 27.51), (40.31, 36.55),
    (41.00, 39.72), (39.11, 39.55), (37.16, 38.79), (38.68, 29.41), (38.49, 43.38), (39.82, 34.81),
    (41.45, 31.79), (38.37, 34.03), (40.26, 40.23), (37.18, 33.22), (39.85, 33.51), (37.89, 41.13),
    (37.52, 42.46), (41.64, 32.34), (41.11, 42.70), (39.92, 44.05), (40.66, 29.28), (41.20, 32.63),
    (36.72, 37.12), (37.07, 36.25), (40.84, 31.16),
]

HADIS = [
    ("Kim inanarak ve sevabını Allah'tan umarak Ramazan orucunu tutarsa, geçmiş günahları bağışlanır.",
     "Buhârî, Îmân 28; Müslim, Müsâfirîn 175"),
    ("Oruç bir kalkandır.", "Buhârî, Savm 2"),
    ("Oruçlunun iki sevinci vardır: Biri iftar ettiği zaman, diğeri Rabbine kavuştuğu zaman.",
     "Buhârî, Savm 9; Müslim, Sıyâm 163"),
    ("Ramazan ayı girdiğinde cennetin kapıları açılır, cehennemin kapıları kapanır ve şeytanlar zincire vurulur.",
     "Buhârî, Savm 5; Müslim, Sıyâm 1"),
    ("Sahur yapınız, çünkü sahurda bereket vardır.", "Buhârî, Savm 20; Müslim, Sıyâm 45"),
    ("İnsanlar iftarı acele ettikleri sürece hayır üzeredirler.", "Buhârî, Savm 45; Müslim, Sıyâm 48"),
    ("Kim yalan söylemeyi ve yalanla iş görmeyi bırakmazsa, Allah'ın onun yemesini içmesini bırakmasına ihtiyacı yoktur.",
     "Buhârî, Savm 8"),
    ("Kim bir oruçluya iftar ettirirse, oruçlunun sevabından hiçbir şey eksilmeden onun sevabı kadar sevap kazanır.",
     "Tirmizî, Savm 82"),
]

# DBAdapter.DATABASE_CREATE
CREATE = ("create table imsakiye (im_id integer primary key autoincrement, il integer, gun TIMESTAMP not null,"
          "imsak text not null,gunes text not null,oglen text not null,ikindi text not null,"
          "aksam text not null,yatsi text not null,kible text not null)")


def sun(day):
    """Declination (degrees) and equation of time (hours) at noon UT of the day."""
    d = (day - datetime.date(2000, 1, 1)).days
    g = math.radians(357.529 + 0.98560028 * d)
    q = 280.459 + 0.98564736 * d
    lon = math.radians(q + 1.915 * math.sin(g) + 0.020 * math.sin(2 * g))
    e = math.radians(23.439 - 0.00000036 * d)
    ra = math.degrees(math.atan2(math.cos(e) * math.sin(lon), math.cos(lon))) / 15
    decl = math.degrees(math.asin(math.sin(e) * math.sin(lon)))
    eqt = q / 15 - ra
    return decl, (eqt + 12) % 24 - 12


def hours(altitude, lat, decl):
    """Hours from solar noon until the sun stands at the given altitude (degrees)."""
    a, p, d = map(math.radians, (altitude, lat, decl))
    return math.degrees(math.acos((math.sin(a) - math.sin(p) * math.sin(d)) / (math.cos(p) * math.cos(d)))) / 15


def hhmm(t):
    m = round(t * 60)
    return "%02d:%02d" % (m // 60, m % 60)


def times(day, lat, lon):
    decl, eqt = sun(day)
    noon = 12 + 3 - lon / 15 - eqt
    asr = math.degrees(math.atan(1 / (1 + math.tan(math.radians(abs(lat - decl))))))
    return [hhmm(t) for t in (noon - hours(-18, lat, decl), noon - hours(-0.833, lat, decl), noon,
                              noon + hours(asr, lat, decl), noon + hours(-0.833, lat, decl),
                              noon + hours(-17, lat, decl))]


path = os.path.join(os.path.dirname(__file__), "..", "src", "main", "assets", "imsakiye_sql")
if os.path.exists(path):
    os.remove(path)
db = sqlite3.connect(path)
db.execute(CREATE)
db.execute("create table ramazan_hadis (HADIS text, KAYNAK text)")
db.executemany("insert into ramazan_hadis values (?, ?)", HADIS)
for il, (lat, lon) in enumerate(CITIES, 1):
    for n in range(29):
        day = datetime.date(2015, 6, 18) + datetime.timedelta(n)
        db.execute("insert into imsakiye (il, gun, imsak, gunes, oglen, ikindi, aksam, yatsi, kible)"
                   " values (?, ?, ?, ?, ?, ?, ?, ?, '')", [il, day.isoformat()] + times(day, lat, lon))
db.execute("pragma user_version = 1")
db.commit()
db.close()
