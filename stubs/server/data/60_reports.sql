-- Stub server: custom report definitions (/getCustomReportName, /getreportMobile). Each carries its columns
-- (the first five are listed; totalshow 'y' puts the column in the totals box), its filters, and the SQL that
-- /runQueryPost runs on these tables: dataquery ends in a WHERE clause that filters append "and <clause>" to,
-- groupby follows them (the totals run without it). [USERID] and [ORGID] are put in by the app.
-- organizationid 0: the report is there for every organisation.
CREATE TABLE customreport (
    customreportid INT AUTO_INCREMENT PRIMARY KEY,
    organizationid INT DEFAULT 0, customreportname VARCHAR(200), reportcolumns VARCHAR(4000),
    reportfilters VARCHAR(4000), dataquery VARCHAR(4000), groupby VARCHAR(1000) DEFAULT '', showtotal VARCHAR(1) DEFAULT '0'
);

INSERT INTO customreport (customreportname, reportcolumns, reportfilters, dataquery, groupby, showtotal) VALUES
('Sales by customer',
 '[{"dbcolumn":"companyname","totalname":"Customer","totalshow":"n"},{"dbcolumn":"contactname","totalname":"Contact","totalshow":"n"},{"dbcolumn":"invoices","totalname":"Invoices","totalshow":"y"},{"dbcolumn":"amount","totalname":"Amount","totalshow":"y"},{"dbcolumn":"lastinvoice","totalname":"Last invoice","totalshow":"n"}]',
 '[{"filtertype":"dbdropdown","displayname":"Customer","sourcestring":"select c.customerid, c.companyname as dropdownname from customer c where c.organizationid = [ORGID] and c.isactive = 1 order by c.companyname","searchstring":"o.customerid = ''[CUSTOMERID]''","replacefieldsearch":[{"replacewith":"customerid","replacestring":"[CUSTOMERID]"}]}]',
 'select max(c.companyname) as companyname, max(c.contactname) as contactname, count(o.oppurtunityid) as invoices, cast(sum(o.amount) as decimal(12,2)) as amount, max(formatdatetime(o.createddate, ''yyyy-MM-dd'')) as lastinvoice from oppurtunity o join customer c on c.customerid = o.customerid where o.organizationid = [ORGID] and o.oppurtunitytype = ''purchase'' and o.status = ''open''',
 ' group by o.customerid order by sum(o.amount) desc', '1'),
('Payments by mode',
 '[{"dbcolumn":"modeofpay","totalname":"Mode of pay","totalshow":"n"},{"dbcolumn":"payments","totalname":"Payments","totalshow":"y"},{"dbcolumn":"amount","totalname":"Amount","totalshow":"y"},{"dbcolumn":"lastpayment","totalname":"Last payment","totalshow":"n"},{"dbcolumn":"collectedby","totalname":"Collected by","totalshow":"n"}]',
 '[{"filtertype":"staticdropdown","displayname":"Collected by","displaycolumns":[{"dropdownname":"Me","dropdownsearchstring":"p.userid = [USERID]"},{"dropdownname":"My team","dropdownsearchstring":"p.userid in (select userid from users where userid = [USERID] or parentid = [USERID])"}]}]',
 'select max(p.modeofpay) as modeofpay, count(p.paymentid) as payments, cast(sum(p.amount) as decimal(12,2)) as amount, max(formatdatetime(p.createddate, ''yyyy-MM-dd'')) as lastpayment, max(u.fullname) as collectedby from payment p left join users u on u.userid = p.userid where p.organizationid = [ORGID] and p.isactive = 1',
 ' group by p.modeofpay order by sum(p.amount) desc', '1');
