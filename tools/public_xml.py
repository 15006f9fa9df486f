#!/usr/bin/env python3
"""Writes values/public.xml (and ids.xml) so that aapt gives every resource that exists the id
the first commit's R.java gives it.

usage: public_xml.py <R.java> <out values dir> <res dir>...
Only resources defined in one of the res dirs get an entry (aapt refuses public symbols that
are not defined); ids made only by @+id in a layout are declared in ids.xml as well.
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, out_dir, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]

ids = {}  # (type, name with '_') -> id
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2)) & 0xFFFFFFFF

found = {}          # (type, R name) -> resource name
declared_ids = set()
plus_ids = set()
VALUE_TYPES = {"string", "color", "dimen", "style", "attr", "integer", "bool", "drawable"}
ARRAYS = {"string-array": "array", "integer-array": "array", "array": "array", "plurals": "plurals"}

def add(t, name):
    found[(t, name.replace(".", "_"))] = name

for res in res_dirs:
    if not os.path.isdir(res):
        continue
    for sub in sorted(os.listdir(res)):
        t = sub.split("-")[0]
        folder = os.path.join(res, sub)
        for f in sorted(os.listdir(folder)):
            path = os.path.join(folder, f)
            if t != "values":
                add(t, f.split(".")[0])
                if f.endswith(".xml"):
                    plus_ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))
                continue
            for el in ET.parse(path).getroot():
                name, tag = el.get("name"), el.tag
                if name is None:
                    continue
                if tag == "item":
                    t2 = el.get("type")
                    if t2 == "id":
                        declared_ids.add(name)
                    if t2:
                        add(t2, name)
                elif tag in VALUE_TYPES:
                    add(tag, name)
                elif tag in ARRAYS:
                    add(ARRAYS[tag], name)
                elif tag == "declare-styleable":
                    for a in el.findall("attr"):
                        if a.get("name") and not a.get("name").startswith("android:"):
                            add("attr", a.get("name"))

for name in plus_ids:
    add("id", name)

os.makedirs(out_dir, exist_ok=True)
with open(os.path.join(out_dir, "public.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for (t, rname), name in sorted(found.items()):
        if (t, rname) in ids:
            out.write("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n" % (t, name, ids[(t, rname)]))
    out.write("</resources>\n")
with open(os.path.join(out_dir, "ids.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for name in sorted(plus_ids - declared_ids):
        if ("id", name) in ids:
            out.write("    <item type=\"id\" name=\"%s\"/>\n" % name)
    out.write("</resources>\n")
